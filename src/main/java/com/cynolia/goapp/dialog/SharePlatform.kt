/*
 * Defines the share targets as enum constants. Each gives a label string resource, a background
 * drawable, an icon string resource and a click action that takes the activity and the ShareInfo.
 * SAVE asks for storage permission and hands the result to SaveSharePermissionCallback. Both
 * WeChat entries register through ShareUtil and send to a friend or to moments, or toast when
 * WeChat is not installed.
 */
package com.cynolia.goapp.dialog

import android.Manifest
import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.XXPermissions
import com.cynolia.goapp.R
import com.cynolia.goapp.model.share.ShareInfo
import com.cynolia.goapp.view.ShareUtil

enum class SharePlatform {
    SAVE {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            // A null shareInfo makes SAVE do nothing, not even request permission.
            if(shareInfo != null){
                // context must be non-null here; !! throws otherwise.
                XXPermissions.with(context!!)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(SaveSharePermissionCallback(context, shareInfo))
            }

        }

        override fun getName(): Int = R.string.save_picture_text

        override val resBg: Int
            get() = R.drawable.shape_icon_qq_zone

        // resIcon is a string resource, not a drawable, for every constant.
        override val resIcon: Int
            get() = R.string.fonts_download
    },
    WEI_CHAT {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            // Unlike SAVE, the WeChat entries pass shareInfo on even when it is null, but they
            // still need a non-null context.
            val shareUtil = ShareUtil.regToWX(context!!)
            if (shareUtil.isWxInstall()) {
                shareUtil.shareWxFriend(shareInfo)
            } else {
                ToastUtils.showShort("您未安装微信")
            }
        }

        override fun getName(): Int = R.string.weixin_text

        override val resBg: Int
            get() = R.drawable.shape_icon_wechat

        override val resIcon: Int
            get() = R.string.icon_wechat
    },
    WEI_ZONE {
        override fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?) {
            val shareUtil = ShareUtil.regToWX(context!!)
            if (shareUtil.isWxInstall()) {
                shareUtil.shareWxFriendZone(shareInfo)
            } else {
                ToastUtils.showShort("您未安装微信")
            }
        }

        override fun getName(): Int = R.string.weixin_zone_text

        override val resBg: Int
            get() = R.drawable.shape_icon_wechat

        override val resIcon: Int
            get() = R.string.icon_circle_of_friends
    };

    //name 已被 Enum 占用，所以用函数返回文字资源
    abstract fun getName(): Int

    abstract val resBg: Int

    abstract val resIcon: Int

    /**
     * Callers dispatch through this method, so adding a target means adding a constant with all
     * four members.
     */
    abstract fun setOnClickListener(context: Activity?, shareInfo: ShareInfo?)
}
