/*
 * Shows a full-width bottom sheet of service contact options: dial the service phone number, open
 * an in-app web page for online advice, or cancel. onCreateView inflates the layout,
 * onActivityCreated sizes the window and wires the buttons once the view exists, and onStart
 * attaches a dismiss listener. Every path ends in dismiss(), and the dismiss listener and most
 * buttons post a DismissEvent on the default EventBus.
 */
package com.cynolia.goapp.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.DismissEvent
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.webview.X5WebViewActivity

import org.greenrobot.eventbus.EventBus

class AirlineDialog : AppCompatDialogFragment() {
    
    override fun getTheme() = R.style.Dialog_Fullscreen_Bottom
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The content view is only a parent for resolving the layout's root parameters;
        // attachToRoot is false. With no dialog the parent is null.
        val parentLayout = (dialog?.window.takeIf { dialog != null }?.findViewById(Window.ID_ANDROID_CONTENT) as? ViewGroup)
        return inflater.inflate(R.layout.dialog_airline, parentLayout, false)
    }
    
    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog exists by then; it fires on any close, including the
        // outside tap enabled below.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
            }
        }
        
        // Unlike the other buttons, this handler posts no DismissEvent itself before dismissing.
        requireView().findViewById<FrameLayout>(R.id.dialog_service_fl_dial)?.setOnClickListener {
            PhoneUtils.dial(Constants.SERVICE_PHONE)
            dismiss()
        }
        
        // activity?.run skips the launch when the fragment has no activity, but the event and
        // dismissal still happen.
        requireView().findViewById<FrameLayout>(R.id.dialog_service_fl_advisory)?.setOnClickListener {
            activity?.run {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("title", "医械购-为您服务")
                intent.putExtra("targetUri", GoConfig.CC_TALK_URL)
                startActivity(intent)
            }
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }

        requireView().findViewById<TextView?>(R.id.hotOnline)?.run {
            text = "服务热线 ${Constants.SERVICE_PHONE}"
        }

        requireView().findViewById<TextView>(R.id.dialog_service_tv_cancel)?.setOnClickListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }
    
}
