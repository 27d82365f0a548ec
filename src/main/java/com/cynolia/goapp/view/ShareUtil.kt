/*
 * Holds one shared WeChat API handle and one QQ handle, and sends share requests through them.
 * WeChat requests carry either a web page (title, description and thumbnail) or raw image bytes,
 * and go to a chat, the timeline or favorites. QQ and Qzone requests are built as Bundles and
 * passed to the Tencent handle together with a result listener. Both handles start null and are
 * set only by regToWX and regToQQ, which getWX and getQQ call lazily. Until registration, every
 * send is skipped through a safe call and the install checks report false. The SMS share builds a
 * plain Android intent and needs neither handle.
 */
package com.cynolia.goapp.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.cynolia.goapp.model.share.ShareInfo

/**
 * 微信、QQ分享
 */
object ShareUtil {

    /**
     * Set by regToWX and null until regToWX or getWX runs; each regToWX call replaces it with a
     * newly created and registered instance.
     */
    private var wxapi: IWXAPI? = null
    /**
     * Set by regToQQ; while it is null, shareQQFriend and shareQzone do nothing and isQQInstall
     * returns false.
     */
    private var tencent: Tencent? = null

    /**
     * 注册微信
     */
    fun regToWX(context: Context): ShareUtil {
        // The same app id is used for creation and for registerApp; the true argument asks the SDK
        // to check the app signature.
        wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        wxapi?.registerApp("YOUR_WX_APP_ID")
        return this
    }

    /**
     * 注册qq
     */
    fun regToQQ(context: Context): ShareUtil {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
        return this
    }

    /**
     * 获取分享api
     */
    fun getWX(context: Context): IWXAPI? {
        // Registers only on first use; later calls return the cached handle and ignore the context
        // passed in.
        if (wxapi == null)
            regToWX(context)
        return wxapi
    }

    /**
     * 获取分享api
     */
    fun getQQ(context: Context): Tencent? {
        if (tencent == null)
            regToQQ(context)
        return tencent
    }


    /**
     * 判断微信是否安装
     */
    fun isWxInstall(): Boolean {
        // Returns false when no handle is registered, so a caller that never ran regToWX or getWX
        // sees WeChat as not installed.
        wxapi?.let {
            return it.isWXAppInstalled
        }
        return false
    }

    /**
     * 判断QQ是否安装
     */
    fun isQQInstall(act: Activity): Boolean {
        tencent?.let {
            return it.isQQInstalled(act)
        }
        return false
    }

    /**
     * 分享
     */
    fun shareWxFriend(shareInfo: ShareInfo?) {
        // Only shareType 2 is handled: the bytes in mThumb are sent as an image to a WeChat chat;
        // a null shareInfo or any other type sends nothing.
        shareInfo?.let { share ->
            when (share.shareType) {
                2 -> {  /* 直接分享图片 */
                    shareToWXImage(share.mThumb)
                }
            }
        }
    }

    /**
     * 分享
     */
    fun shareWxFriendZone(shareInfo: ShareInfo?) {
        // Same as shareWxFriend(ShareInfo?) except that the image goes to the timeline.
        shareInfo?.let { share ->
            when (share.shareType) {
                2 -> {  /* 直接分享图片 */
                    shareToWXZoneImage(share.mThumb)
                }
            }
        }
    }

    /**
     * 收藏
     */
    fun shareWxFavorite(url: String, title: String, desc: String, thumb: ByteArray?) {
        // Returns before building the request when WeChat is missing or unregistered; the message
        // only reaches the log.
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        // The current time in milliseconds is used as the transaction id, which the WeChat SDK
        // returns with its response so the reply can be matched to this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneFavorite
        //调用api接口，发送数据
        wxapi?.sendReq(req)
    }

    /**
     * 直接分享图片
     */
    private fun shareToWXImage(thumb: ByteArray?) {
        // The same byte array serves as both the full image and the thumbnail.
        val webpage = WXImageObject(thumb)
        val msg = WXMediaMessage(webpage)
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneSession targets a chat; shareToWXZoneImage builds the same request with
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        //调用api接口，发送数据
        wxapi?.sendReq(req)
    }

    /**
     * 直接分享图片
     */
    private fun shareToWXZoneImage(thumb: ByteArray?) {
        val webpage = WXImageObject(thumb)
        val msg = WXMediaMessage(webpage)
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        //调用api接口，发送数据
        wxapi?.sendReq(req)
    }

    /**
     * 分享朋友圈
     */
    fun shareWxFriendZone(url: String, title: String, desc: String, thumb: ByteArray?) {
        // Follows the same steps as shareWxFavorite, with only the scene changed.
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        //调用api接口，发送数据
        wxapi?.sendReq(req)
    }

    /**
     * 分享朋友
     */
    fun shareWxFriend(url: String, title: String, desc: String, thumb: ByteArray?) {
        if (!isWxInstall()) {
            showToast("暂未安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = desc
        msg.thumbData = thumb
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        //调用api接口，发送数据
        wxapi?.sendReq(req)
    }

    /**
     * 分享QQ
     */
    fun shareQQFriend(activity: Activity, url: String?, title: String?, desc: String?, picUrl: String?,
                      uiListener: IUiListener) {
        val bundle = Bundle()
        // The default type sends a link card built from title, target url, summary and image url;
        // null arguments are stored as null entries.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, picUrl)
        tencent?.shareToQQ(activity, bundle, uiListener)
    }

    /**
     * 分享QZone
     */
    fun shareQzone(activity: Activity, url: String, title: String, desc: String, imgList: ArrayList<String>, uiListener: IUiListener) {
        val bundle = Bundle()
        // The image-text type takes a list of image URLs, not the single URL used for QQ.
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
        bundle.putString(QzoneShare.SHARE_TO_QZONE_TITLE, title)
        bundle.putString(QzoneShare.SHARE_TO_QZONE_TARGET_URL, url)
        bundle.putString(QzoneShare.SHARE_TO_QZONE_SUMMARY, desc)
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QZONE_IMAGE_URL, imgList)
        tencent?.shareToQzone(activity, bundle, uiListener)
    }

    /**
     * 分享短信
     */
    fun shareSms(ctx: Context, phone: String, desc: String) {
        // Puts the number in the address extra and the text in sms_body; startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        val smsToUri: Uri = Uri.parse("smsto:")
        val mIntent = Intent(Intent.ACTION_VIEW, smsToUri)
        mIntent.putExtra("address", phone)
        mIntent.putExtra("sms_body", desc)
        mIntent.type = "vnd.android-dir/mms-sms"
        ctx.startActivity(mIntent)
    }

    /**
     * Writes the message to the error log under the tag "Share-Info "; nothing is shown on screen.
     */
    private fun showToast(msg: String) {
        Log.e("Share-Info ", msg)
    }


}
