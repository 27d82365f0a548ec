/*
 * Shows a follow-up full-screen notice telling the user to accept the service agreement and
 * privacy policy before using the service. It has the same colored, clickable titles and the same
 * X5WebViewActivity targets as ProtocolDialog, but with a shorter sentence and its own layout.
 * Results go through ProtocolDialog.OnProtocolCallback, which the caller must set before showing.
 * Each button reports its choice and then dismisses.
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

//二次协议弹框
class ProtocolNextStepDialog : AppCompatDialogFragment() {
    /**
     * Same callback type as ProtocolDialog, so one handler can serve both dialogs.
     */
    var onProtocolCallback: ProtocolDialog.OnProtocolCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window content is used only to supply layout params; the inflated view is not
        // attached to it.
        val parent = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        val view: View = inflater.inflate(R.layout.dialog_protocol_next_step, parent, false)
        return view
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Indices 6 to 12 cover 《服务协议》 and 13 to 19 cover 《隐私政策》, end exclusive. They differ from
        // ProtocolDialog's because the sentence is different, so each dialog's offsets must be
        // kept separately.
        val spannableString = SpannableString("请同意并接受《服务协议》和《隐私政策》后，再开始使用我们的服务。")
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)),
            6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.blue_light)),
            13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click ranges must match the coloring ranges, or a colored title would be only partly
        // tappable.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("targetUri", GoConfig.SERVICE_PROTOCOL_URL)
                intent.putExtra("title", "医械购服务协议")
                intent.putExtra("showTitle", true)
                intent.putExtra("showDirectGo", false)
                startActivity(intent)
            }

            // Leaving out super keeps the text without an underline and in the color set by the
            // ForegroundColorSpan.
            override fun updateDrawState(ds: TextPaint) {
                //不调用super，不绘制默认的下划线
            }

        }, 6, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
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

        }, 13, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // view is non-null at this point because onCreateView always returns the inflated layout;
        // ?. only guards against an id missing from the layout.
        view!!.findViewById<TextView>(R.id.protocolTv)?.text = spannableString
        // Without this movement method the ClickableSpans never receive taps.
        view!!.findViewById<TextView>(R.id.protocolTv)?.movementMethod =
            LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.protocolTv)?.highlightColor = Color.TRANSPARENT
        //同意
        view!!.findViewById<TextView>(R.id.agreeTv)?.setOnClickListener {
            onProtocolCallback?.onAgree()
            dismiss()
        }
        //拒绝
        view!!.findViewById<TextView>(R.id.refuseTv)?.setOnClickListener {
            // Refusal is reported the same way as agreement, and what happens next is up to the
            // host.
            onProtocolCallback?.onRefuse()
            dismiss()
        }
    }

}
