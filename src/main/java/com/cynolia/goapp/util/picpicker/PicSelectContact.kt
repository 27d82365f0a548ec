package com.cynolia.goapp.util.picpicker

import androidx.fragment.app.FragmentActivity
import com.pic.picker.bean.ImageItem

/**
 * Callback contract between the picture picker and its host screen; the same type value links the
 * open, capture and remove calls for one image group.
 */
interface PicSelectContact {
    /**
     * 获取当前Activity
     */
    fun getCurrentActivity(): FragmentActivity

    /**
     * 打开相册
     * @param type 图片类型
     * @param hasSelectList 已经选择的图片列表
     */
    fun openGalleryActivity(type:Int, hasSelectList:ArrayList<ImageItem>?)

    /**
     * 打开相机
     * @param type 图片类型
     */
    fun openTakePhotoActivity(type:Int)

    /**
     * 移除图片
     * @param type 图片类型
     * @param item 图片对象
     */
    fun removeImageItem(type:Int, item:ImageItem?)
}
