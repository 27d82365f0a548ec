/*
 * Shows a full-screen dialog asking the user to accept the service agreement and privacy policy.
 * Both titles in the notice are colored and clickable, and each opens X5WebViewActivity with its
 * GoConfig URL and a fixed page title. The host assigns onProtocolCallback before showing the
 * dialog. The agree and refuse buttons report through it and then dismiss. onCreateView only
 * inflates the layout, and onActivityCreated does all the wiring because it needs that view to
 * exist.
 */
package com.cynolia.goapp.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.webview.X5WebViewActivity

//协议弹框
class ProtocolDialog : AppCompatDialogFragment() {
    /**
     * Also used by ProtocolNextStepDialog, so a change here affects both dialogs.
     */
    interface OnProtocolCallback{
        fun onAgree()
        fun onRefuse()
    }
    /**
     * If left null, either button only dismisses the dialog.
     */
    var onProtocolCallback:OnProtocolCallback ?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content view is passed as parent only so the XML root's layout params apply;
        // attachToRoot is false, so the view is returned unattached.
        val parent = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        val view: View = inflater.inflate(R.layout.dialog_protocol_new, parent, false)
        return view
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Offsets are UTF-16 indices: 18 to 24 covers 《服务协议》 with both brackets, and 25 to 31
        // covers 《隐私政策》. Any change to the sentence means recounting all four spans.
        val spannableString = SpannableString("您点击“同意”，即表示您已阅读并同意《服务协议》和《隐私政策》条款。")
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)),
            18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)),
            25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The clickable spans reuse the coloring ranges; the INCLUSIVE flags have no effect
        // because a SpannableString's text cannot be edited.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("targetUri", GoConfig.SERVICE_PROTOCOL_URL)
                intent.putExtra("title", "医械购服务协议")
                intent.putExtra("showTitle", true)
                intent.putExtra("showDirectGo", false)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //不调用super，不绘制默认的下划线
            }

        }, 18, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("targetUri", GoConfig.SECRET_POLICY_URL)
                intent.putExtra("title", "医械购隐私政策")
                intent.putExtra("showTitle", true)
                intent.putExtra("showDirectGo", false)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //不调用super，不绘制默认的下划线
            }

        }, 25, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        view!!.findViewById<TextView>(R.id.protocolTv)?.text = spannableString
        // LinkMovementMethod routes taps to the ClickableSpans; without it the titles would not
        // respond.
        view!!.findViewById<TextView>(R.id.protocolTv)?.movementMethod =
            LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped title from flashing a background color.
        view!!.findViewById<TextView>(R.id.protocolTv)?.highlightColor = Color.TRANSPARENT
        //同意
        view!!.findViewById<TextView>(R.id.agreeTv)?.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still attached while the host
            // reacts.
            onProtocolCallback?.onAgree()
            dismiss()
        }
        //拒绝
        view!!.findViewById<TextView>(R.id.refuseTv)?.setOnClickListener {
            onProtocolCallback?.onRefuse()
            dismiss()
        }
    }

}
