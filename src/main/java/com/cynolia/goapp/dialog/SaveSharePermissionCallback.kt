/*
 * Handles the storage-permission result: when granted, it writes the share bitmap to the gallery
 * on a new thread and toasts success; when denied, it toasts that storage permission is missing.
 */
package com.cynolia.goapp.dialog

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.cynolia.goapp.model.share.ShareInfo
import com.cynolia.goapp.util.BitmapUtil

class SaveSharePermissionCallback(private val activity:Activity, private val info:ShareInfo):OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        Thread {
            BitmapUtil.saveImageToGallery(activity, info.bitmap, "code")
            ToastUtils.showShort("保存成功")
        }.start()
    }
    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        ToastUtils.showShort("无存储权限")
    }
}
