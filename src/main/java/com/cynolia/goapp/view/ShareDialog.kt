/*
 * Shows a bottom-anchored share sheet that takes its share content from the fragment arguments and
 * passes it to WeChat or QQ share helpers. onCreateDialog copies the argument values into mutable
 * fields and starts a background thumbnail fetch when no thumbnail was supplied. onActivityCreated
 * then sizes and positions the window. Each row tap logs a position event and calls gotoShare,
 * which reads the fields at tap time. A tap made before the fetch finishes shares an empty
 * thumbnail.
 */
package com.cynolia.goapp.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.cynolia.goapp.R
import com.cynolia.goapp.util.MtjUtil
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread

/**
 * Bottom-anchored share sheet. The constructor bundle is kept as the fragment's arguments and the
 * activity is the one the dialog is attached to, so the framework can recreate the dialog with its
 * default constructor.
 */
class ShareDialog() : AppCompatDialogFragment() {

    /**
     * The activity parameter is not stored. mAct always resolves through requireActivity, so
     * reading it before attach or after detach throws.
     */
    constructor(mAct: Activity, bundle: Bundle?) : this() {
        arguments = bundle
    }

    val mAct: Activity get() = requireActivity()
    val bundle: Bundle? get() = arguments

    /**
     * Filled only in onCreateDialog, and only when arguments exist. Otherwise they stay null and
     * gotoShare replaces them with empty values.
     */
    private var mShareType: Int? = null
    private var mLinkUrl: String? = null
    private var mPicUrl: String? = null
    private var mGoodsId: String? = null
    private var mGoodsName: String? = null
    /**
     * PNG bytes, taken either from the arguments or from the getThumb worker thread.
     */
    private var mThumb: ByteArray? = null
    private var mTitle: String? = null
    private var mDesc: String? = null
    private val shareListener = ShareListener()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreateDialog, so the dialog window already exists. Clearing the decor
        // padding lets MATCH_PARENT reach both screen edges.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = dialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.6f
        lp?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = lp
        super.onActivityCreated(savedInstanceState)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(mAct, R.style.Dialog_Fullscreen_Bottom)
        val shareView = LayoutInflater.from(mAct).inflate(R.layout.dialog_share, null)
        bundle?.let {
            // getInt yields 0 when the key is absent, so this field is 0 rather than null whenever
            // a bundle is present.
            mShareType = it.getInt("shareType")
            mLinkUrl = it.getString("shareLink")
            mPicUrl = it.getString("shareImgUrl")
            mGoodsId = it.getString("goodsId")
            mGoodsName = it.getString("skuName")
            mThumb = it.getByteArray("thumb")
            mTitle = it.getString("shareTitle")
            mDesc = it.getString("shareDesc")
            // The fetch is skipped when the caller supplied bytes. With a null picture URL, the
            // thread starts and does nothing.
            if (mThumb == null) {
                getThumb(mPicUrl)
            }
        }
        initView(shareView)

        dialogBuilder.setView(shareView)
        // Logged each time the dialog is built, with the fragment tag or a placeholder when no tag
        // was given.
        MtjUtil.onEvent(mAct, "400001", tag ?: "--NoTag--")
        return dialogBuilder.create()
    }

    private fun getThumb(picUrl: String?) {
        // Glide's submit().get() blocks until the image loads, so it runs on a worker thread
        // started at once.
        thread(true) {
            picUrl?.let { url ->
                try {
                    val bmp: Bitmap? =
                        Glide.with(mAct).asBitmap().load(url).submit(96, 96).get()
                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument has no effect. If the bitmap is
                    // null, the thumbnail becomes an empty array.
                    bmp?.compress(Bitmap.CompressFormat.PNG, 90, baos)
                    mThumb = baos.toByteArray()
                    baos.close()
                } catch (e: Exception) {
                    // On failure the thumbnail stays null, and gotoShare then sends an empty
                    // array.
                    Log.e("转字节数组出错=", e.message ?: "")
                }
            }
        }
    }

    private fun initView(shareView: View) {
        val layoutFriendZone =
            shareView.findViewById<LinearLayout>(R.id.layout_share_friend_zone)
        val layoutWechat = shareView.findViewById<LinearLayout>(R.id.layout_share_wechat)
        val layoutQQ = shareView.findViewById<LinearLayout>(R.id.layout_share_qq)
        val layoutQzone = shareView.findViewById<LinearLayout>(R.id.layout_share_qzone)
        val shareCancel = shareView.findViewById<TextView>(R.id.share_cancel)
        // Each row logs its position and then shares using the same number. The mapping is 1 to
        // WeChat friend, 2 to moments, 3 to QQ and 4 to Qzone.
        layoutWechat.setOnClickListener {
            mtjCollect(1)
            gotoShare(1)
        }
        layoutFriendZone.setOnClickListener {
            mtjCollect(2)
            gotoShare(2)
        }
        layoutQQ.setOnClickListener {
            mtjCollect(3)
            gotoShare(3)
        }
        layoutQzone.setOnClickListener {
            mtjCollect(4)
            gotoShare(4)
        }
        shareCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun mtjCollect(pos: Int) {
        // Sends event 400002 with a single Pos entry; for example, a QQ tap sends Pos=3.
        MtjUtil.onEvent(
            mAct,
            "400002",
            HashMap<String, String>().apply { put("Pos", pos.toString()) })
    }

    private fun gotoShare(platform: Int) {
        // Null fields become empty strings or an empty array, so the share helpers always receive
        // non-null values.
        var shareLinkUrl = mLinkUrl ?: ""
        var shareTitle = mTitle ?: ""
        var shareDesc = mDesc ?: ""
        var sharePicUrl = mPicUrl ?: ""
        var thumbBuff = mThumb ?: byteArrayOf()
        // 1: WeChat friend, 2: WeChat moments, 3: QQ friend, 4: Qzone
        when (platform) {
            1 -> {
                val wxShare = ShareUtil.regToWX(mAct)
                // The sheet closes only when WeChat is installed. Otherwise a toast is shown and
                // the sheet stays open.
                if (wxShare.isWxInstall()) {
                    wxShare.shareWxFriend(shareLinkUrl, shareTitle, shareDesc, thumbBuff)
                    dismiss()
                } else ToastUtils.showShort("您未安装微信")
            }
            2 -> {
                val wxShare = ShareUtil.regToWX(mAct)
                if (wxShare.isWxInstall()) {
                    wxShare.shareWxFriendZone(shareLinkUrl, shareTitle, shareDesc, thumbBuff)
                    dismiss()
                } else ToastUtils.showShort("您未安装微信")
            }
            3 -> {
                val qqShare = ShareUtil.regToQQ(mAct)
                qqShare.shareQQFriend(
                    mAct,
                    shareLinkUrl,
                    shareTitle,
                    shareDesc,
                    sharePicUrl,
                    shareListener
                )
                // The QQ branches dismiss without any install check, right after handing the share
                // to the helper.
                dismiss()
            }
            4 -> {
                val qqShare = ShareUtil.regToQQ(mAct)
                // Qzone takes a list of image URLs. Here it holds the one picture URL, which may
                // be an empty string.
                val arrUrl = arrayListOf<String>(sharePicUrl)
                qqShare.shareQzone(mAct, shareLinkUrl, shareTitle, shareDesc, arrUrl, shareListener)
                dismiss()
            }
        }
    }

    /**
     * Every callback is empty, so QQ completion, cancellation and errors produce no response here.
     */
    private class ShareListener : IUiListener {
        override fun onComplete(p0: Any?) {

        }

        override fun onCancel() {

        }

        override fun onError(p0: UiError?) {

        }

    }
}
