/*
 * Shows a dialog where the user types a four-character picture captcha tied to a phone number,
 * then passes the code to a VerifyListener. The dialog view is built and cached on the first
 * showVerifyDialog call; later calls reuse it, clear the input and fetch a fresh image. Every
 * image fetch goes through getPic, which requests a captcha for the phone and replaces the shown
 * bitmap with one decoded from the Base64 data in the response.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.InputFilter
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bese.widget.dialog.ViewDialog
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.CaptchaCodeRequest
import com.cynolia.goapp.net.response.CaptchaCodeResponse

/**
 * 验证码双操作
 */
open class VerifyDialog {
    /**
     * Becomes non-null once the first call has built the view; from then on, showVerifyDialog
     * takes the reuse path.
     */
    private var viewDialog: ViewDialog? = null
    private var verifyInput: EditText? = null
    private var picIv: ImageView? = null

    interface VerifyListener {
        fun doEnter(code: String?)
    }

    /**
     * The click handlers capture phone and listener from the call that builds the view, so later
     * calls change only the phone used for their immediate image fetch, not the one used by
     * refresh taps or the confirm button.
     */
    fun showVerifyDialog(ctx: Context, phone: String?, listener: VerifyListener?) {

        if (viewDialog != null) {
            viewDialog?.showDialog()
            verifyInput?.setText("")
            getPic(phone)
        } else {
            val view = LayoutInflater.from(ctx).inflate(R.layout.content_verify, null)
            verifyInput = view.findViewById<View>(R.id.input_verify) as EditText

            picIv = view.findViewById<View>(R.id.iv_captcha) as ImageView
            picIv?.setOnClickListener {
                getPic(phone)
            }

            getPic(phone)

            val icon = view.findViewById<TextView>(R.id.icon_captcha_refresh)
            icon?.setOnClickListener {
                getPic(phone)
            }

            //操作
            val btnLeft = view.findViewById<TextView>(R.id.dialog_verify_left)
            btnLeft?.setOnClickListener {
                hide()
            }

            val btnRight = view.findViewById<TextView>(R.id.dialog_verify_right)
            btnRight?.setOnClickListener {
                // Confirm needs at least four characters, which the length filter below makes
                // exactly four; empty input and short input such as "ab" get different toasts.
                if (verifyInput?.text.toString().length < 4) {
                    ToastUtils.showShort(
                        if (verifyInput?.text.toString().isEmpty())
                            "请输入图形验证码"
                        else
                            "请输入正确的图形验证码"
                    )
                } else {
                    // With a null phone the code is never passed on, even when four characters
                    // have been entered.
                    phone?.let {
                        listener?.doEnter(verifyInput?.text.toString())
                    }
                }
            }
            // The first filter drops an insertion that is exactly one space, while pasted text
            // that contains spaces passes through; the second filter caps the text at four
            // characters.
            verifyInput?.filters = arrayOf<InputFilter>(
                InputFilter { source, start, end, dest, dstart, dend ->
                    if (" " == source) {
                        ""
                    } else null
                },
                InputFilter.LengthFilter(4))

            viewDialog = ViewDialog(ctx).setDiyView(view)
            viewDialog?.build()
        }

    }

    private fun getPic(phone: String?) {
        val request = CaptchaCodeRequest(phone)
        // Only onSuccess is overridden here, so this code does nothing on a failed request and the
        // previous image and input stay as they were.
        request.request(null, object : BaseCallback<CaptchaCodeResponse>() {
            override fun onSuccess(response: CaptchaCodeResponse?) {
                val data = response?.data?.captchaData
                if (null != data) {
                    // Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw, and bytes
                    // that are not an image make decodeByteArray return null, which clears the
                    // ImageView.
                    val bytes: ByteArray = Base64.decode(data, 0)
                    val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    picIv?.setImageBitmap(bitmap)
                    // Clearing the input keeps a code typed for the old image from being submitted
                    // against the new one.
                    verifyInput?.setText("")
                }
            }
        })

    }

    /**
     * 隐藏弹框
     */
    fun hide() {
        viewDialog?.hideDialog()
    }

}
