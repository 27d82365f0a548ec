/*
 * Shows a full-width, bottom-anchored share sheet with a row of share targets and, depending on
 * mType, an invite-code card or an app-code card that displays mBitmap. onCreate builds the
 * default target row, fills the visible card and, when a bitmap exists, inflates a detached copy
 * of the card that addAppLayout renders into mShareInfo on a background thread. Tapping a target
 * passes activity and mShareInfo to that platform's handler and closes the dialog.
 */
package com.cynolia.goapp.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.cynolia.goapp.R
import com.cynolia.goapp.model.share.ShareInfo
import com.cynolia.goapp.util.BitmapUtil

/**
 * 分享
 */
class CynoliaShareDialogNew(
    private val activity: Activity,
    private var mBitmap: Bitmap?, private var mType: Int
) :
    Dialog(activity, R.style.CustomDialog) {

    /**
     * Assigned in onCreate; add() calls addView on it, so add must only run after onCreate, as the
     * chained calls in onCreate do.
     */
    private lateinit var mShareItemPanel: LinearLayout
    /**
     * Stays null unless the five-argument constructor is used; it is read only on the mType == 1
     * path.
     */
    private var mInviteDesc: String? = null
    private var mInviteNick: String? = null
    /**
     * Created in onCreate and shared by the render thread, which sets its bitmap and thumb, and by
     * every target's click handler.
     */
    private lateinit var mShareInfo: ShareInfo

    constructor(
        activity: Activity,
        bitmap: Bitmap?,
        type: Int,
        inviteDesc: String?,
        inviteNick: String?
    ) : this(activity, bitmap, type) {
        mInviteDesc = inviteDesc
        mInviteNick = inviteNick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_new)
        // A new ShareInfo is built on each onCreate, so a bitmap rendered for an earlier creation
        // is not carried over.
        mShareInfo = ShareInfo(2)
        findViewById<TextView>(R.id.share_cancel).setOnClickListener {
            this.dismiss()
        }
        mShareItemPanel = findViewById(R.id.share_item_panel)
        val inviteCodeShrinkLayout =
            findViewById<View>(R.id.invite_code_shrink_layout)
        val appCodeShrinkLayout =
            findViewById<View>(R.id.app_code_shrink_layout)

        //默认的分享图标
        add(SharePlatform.SAVE)
            .add(SharePlatform.WEI_CHAT)
            .add(SharePlatform.WEI_ZONE)

        // Only 1 and 2 are handled; any other mType shows neither card and renders no bitmap into
        // mShareInfo.
        if (mType == 1) {
            inviteCodeShrinkLayout.isVisible = true
            findViewById<ImageView>(R.id.zxing_img).setImageBitmap(mBitmap)
            findViewById<TextView>(R.id.code_desc).text = mInviteDesc
            findViewById<TextView>(R.id.code_nick).text =
                activity?.getString(R.string.invite_code_nick_text, mInviteNick)
            // The card is inflated again with no parent rather than reusing the on-screen view, so
            // it can be drawn to a bitmap independently.
            if (mBitmap != null) {
                val view1: View = View.inflate(
                    activity,
                    R.layout.partner_invite_code_shrink_layout,
                    null
                )
                view1.findViewById<ImageView>(R.id.zxing_img).setImageBitmap(mBitmap)
                view1.findViewById<TextView>(R.id.code_desc).text = mInviteDesc
                view1.findViewById<TextView>(R.id.code_nick).text =
                    activity?.getString(R.string.invite_code_nick_text, mInviteNick)

                addAppLayout(view1)
            }
        } else if (mType == 2) {
            appCodeShrinkLayout.isVisible = true
            findViewById<ImageView>(R.id.partner_app_code).setImageBitmap(mBitmap)
            if (mBitmap != null) {
                val view1: View = View.inflate(
                    activity,
                    R.layout.partner_app_code_shrink_layout,
                    null
                )
                view1.findViewById<ImageView>(R.id.partner_app_code).setImageBitmap(mBitmap)
                addAppLayout(view1)
            }
        }
    }

    override fun show() {
        super.show()
        // Attributes are changed after super.show(); apply returns the same params object, and
        // assigning it back pushes the new size and gravity to the window.
        this.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }.let {
            this.window?.attributes = it
        }
    }


    /**
     * The render runs off the main thread. mShareInfo.bitmap is set only when it finishes, so a
     * tap that arrives earlier reaches the handler before the bitmap is assigned.
     */
    private fun addAppLayout(view1: View) {
        Thread(Runnable {
            val convertViewToBitmap = BitmapUtil.convertViewToBitmap(view1)
            mShareInfo.bitmap = convertViewToBitmap
            mShareInfo.setThumb()
        }).start()
    }


    /**
     * Appends one item per call and returns this for chaining; calling it twice with the same
     * platform adds two items.
     */
    fun add(share: SharePlatform): CynoliaShareDialogNew {
        View.inflate(activity, R.layout.item_share_layout, null).also {
            val shareIcon = it.findViewById<TextView>(R.id.share_icon)
            val shareName = it.findViewById<TextView>(R.id.share_name)
            shareIcon.text = activity?.getText(share.resIcon)
            shareName.text = activity?.getText(share.getName())
            shareIcon.background = ContextCompat.getDrawable(activity, share.resBg)
            //设置item的宽度1.0，权重占比
            it.layoutParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
            mShareItemPanel.addView(it)
            it.setOnClickListener {
                share.setOnClickListener(activity,mShareInfo)
                this.dismiss()
            }
        }
        return this
    }
}
