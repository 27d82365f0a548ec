/*
 * Shows the user's partner invite QR code with a nickname and description, and lets them share it
 * or save a composed picture of it. The request callback in doLogic stores the nickname and
 * description and passes two image URLs to getBitmapByUrl, which loads both images with Glide into
 * bitmap fields. Those fields are shared state for the share buttons and for the saved picture.
 * Until each image finishes loading its field stays null and the matching share tap does nothing.
 * A long press on the QR code offers saving, which asks for storage permission before the picture
 * is composed.
 */
package com.cynolia.goapp.ui.partner

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bese.util.SP
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.dialog.CommonDialog
import com.cynolia.goapp.dialog.CynoliaShareDialogNew
import com.cynolia.goapp.net.request.PartnerInviteCodeRequest
import com.cynolia.goapp.net.response.PartnerInviteCodeResponse
import com.cynolia.goapp.util.BitmapUtil

class PartnerInviteCodeActivity : BaseActivity() {
    /**
     * Set only by the Glide callback. It is the gate for sharing the invite code and the image
     * placed in the saved template.
     */
    private var mInviteCodeBitmap: Bitmap? = null
    /**
     * Loaded but never shown on this page. It is read only when the app-code share button is
     * tapped.
     */
    private var mAppCodeBitmap: Bitmap? = null
    /**
     * Nickname and description are kept from the response so the share dialog and the saved
     * template reuse them without another request.
     */
    private var mInviteNick: String? = null
    private var mInviteDesc: String? = null

    override fun initPage() {
        initTitle(getString(R.string.my_invite_code_text), showRight = getString(R.string.invite_record_text))
        setTitleBackColor(ColorUtils.getColor(R.color.color_fff))
        setBarTitleColor(ColorUtils.getColor(R.color.color_fff))
        setRightTitleColor(ColorUtils.getColor(R.color.color_fff))
        setTitleBarColor(ColorUtils.getColor(R.color.blue_light))
        findViewById<View>(R.id.title_bottom_line).visibility = View.GONE
        findViewById<LinearLayout>(R.id.popularize_strategy_panel).setOnClickListener(this)
        findViewById<TextView>(R.id.share_invite_code).setOnClickListener(this)
        findViewById<TextView>(R.id.share_app_code).setOnClickListener(this)
        // A new bottom sheet with a single save item is built on every long press. Returning true
        // consumes the event so a normal click does not also fire.
        findViewById<ImageView>(R.id.partner_invite_qr_code).setOnLongClickListener { _ ->
            val mBottomSheetDialog = BottomSheetDialog(this, R.style.CustomDialog);
            val bottomSheetView = View.inflate(this, R.layout.item_sheet, null);
            val saveBtn = bottomSheetView.findViewById<TextView>(R.id.item_content)
            saveBtn.text = getString(R.string.save_picture_text)
            saveBtn.setOnClickListener {
                downloadPicToLocal(mBottomSheetDialog)
            }
            mBottomSheetDialog.setContentView(bottomSheetView)
            mBottomSheetDialog.show()
            return@setOnLongClickListener true
        }
        // The flag defaults to true, so the strategy dialog appears on the first visit only. It is
        // written false before showing, so later visits skip it even if this one is cut short.
        if (SP.getBoolean("is_first_into_partner_code", true)) {
            SP.save("is_first_into_partner_code", false)
            showPopularizeStrategyDialog()
        }
    }

    /**
     * Both loads start at once and may finish in either order. Either URL being null or failing
     * simply leaves its field null.
     */
    private fun getBitmapByUrl(invitationUrl: String?, medicalUrl: String?) {
        val inviteCodeTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                mInviteCodeBitmap = resource
                if (mInviteCodeBitmap != null) {
                    // Only the invite code is put on screen. The app code waits in its field for
                    // sharing.
                    findViewById<ImageView>(R.id.partner_invite_qr_code).setImageBitmap(mInviteCodeBitmap)
                }
            }
        }
        val appCodeTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                mAppCodeBitmap = resource
            }
        }
        // Glide.with(this) ties both requests to this activity's lifecycle.
        Glide.with(this).asBitmap().load(invitationUrl).into(inviteCodeTarget)
        Glide.with(this).asBitmap().load(medicalUrl).into(appCodeTarget)
    }

    /**
     *  下载并保存图片，弹出文字提示
     */
    private fun downloadPicToLocal(mBottomSheetDialog: BottomSheetDialog) {
        XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    ToastUtils.showShort("保存中...")
                    // The sheet closes only when permission is granted. On denial it stays open,
                    // so the user can tap save again.
                    mBottomSheetDialog.dismiss()
                    createLocalBitmapByLayout()
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    doNotAskAgain: Boolean
                ) {
                    ToastUtils.showShort("无存储权限")
                }
            })

    }

    /**
     *  通过模板布局生成图片并保存到相册
     */
    fun createLocalBitmapByLayout() {
        // The template is inflated without a parent and filled from the current fields. If the
        // invite image has not loaded yet, its image view gets null.
        val shrinkView = View.inflate(
            this, R.layout.partner_invite_code_shrink_layout, null
        )
        val inviteQrCode = shrinkView.findViewById<ImageView>(R.id.invite_qr_code)
        inviteQrCode.setImageBitmap(mInviteCodeBitmap)
        val descView = shrinkView.findViewById<TextView>(R.id.invite_desc)
        descView.text = mInviteDesc

        val nickView = shrinkView.findViewById<TextView>(R.id.invite_nick)
        // Uses the same format string as the on-screen nickname, so both read alike.
        nickView.text = getString(R.string.invite_code_nick_text, mInviteNick)
        // Only the view-to-bitmap conversion and the gallery save run on the new thread. The
        // template is filled on the calling thread first.
        Thread {
            val saveBitmap = BitmapUtil.convertViewToBitmap(shrinkView)
            BitmapUtil.saveImageToGallery(
                this,
                saveBitmap,
                "code"
            )
            ToastUtils.showShort("保存成功")
        }.start()
    }

    /**
     * The right-hand title text opens the list of invite records.
     */
    override fun clickRight() {
        val intent = Intent(this, PartnerInviteListActivity::class.java)
        startActivity(intent)
    }

    override fun doLogic() {
        PartnerInviteCodeRequest().request(null, object :
            BaseCallback<PartnerInviteCodeResponse>() {
            override fun onSuccess(response: PartnerInviteCodeResponse?) {
                // A null response or null data changes nothing, so the bitmaps and texts keep
                // their null or previous values.
                response?.data?.apply {
                    getBitmapByUrl(invitationUrl, medicalUrl)
                    mInviteNick = nickName
                    var inviteNick = findViewById<TextView>(R.id.invite_nick)
                    inviteNick.text = getString(R.string.invite_code_nick_text, nickName)
                    mInviteDesc = desc
                    var inviteDesc = findViewById<TextView>(R.id.invite_desc)
                    inviteDesc.text = desc
                }
            }
        })
    }

    private fun showPopularizeStrategyDialog() {
        // The same dialog serves the first-visit prompt and taps on the strategy panel.
        CommonDialog.Builder(this).setMessage(getString(R.string.popularize_strategy_content))
            .setTitle(R.string.popularize_strategy_title)
            .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
            .setPositiveButton(R.string.i_know)
            .setDialogBg(R.drawable.bg_fff_solid_10_radius).create().show()
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.popularize_strategy_panel -> {
                showPopularizeStrategyDialog()
            }
            R.id.share_invite_code -> {
                // A tap before the invite image has loaded is silently ignored.
                if (mInviteCodeBitmap != null) {
                    val shareDialogNew =
                        CynoliaShareDialogNew(
                            this,
                            mInviteCodeBitmap,
                            1,
                            mInviteDesc,
                            mInviteNick
                        )
                    shareDialogNew.show()
                }
            }
            R.id.share_app_code -> {
                // Ignored until the app-code image has loaded.
                if (mAppCodeBitmap != null) {
                    val shareDialogNew =
                        CynoliaShareDialogNew(this, mAppCodeBitmap, 2)
                    shareDialogNew.show()
                }

            }
        }
    }

    /**
     * Page layout; the view ids looked up above come from it.
     */
    override fun getLayoutRes(): Int = R.layout.activity_partner_invite_code
}
