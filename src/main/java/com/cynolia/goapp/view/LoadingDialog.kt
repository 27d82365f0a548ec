/*
 * Keeps one shared loading indicator in an object. show builds or reuses an AlertDialog that holds
 * the dialog_loading animation, and hide dismisses it. Each show posts a 5000 ms timer that
 * dismisses the dialog if it is still showing. hide posts a second dismiss 300 ms after its first
 * one.
 */
package com.cynolia.goapp.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.cynolia.goapp.R

/**
 * 动画等待框
 */
object LoadingDialog {
    /**
     * Process-wide singleton: a non-null context builds the dialog and view, and later calls
     * reuse them until a call passes a different context, which builds them again.
     */
    private var anim: AnimationDrawable? = null
    private var lastCtx: Context? = null
    private var view :View? = null
    var mWaitingDialog : AlertDialog? = null

    fun show(ctx: Context?) : Dialog ?{
        // Compares by identity (!==), so any different Context object counts as new, even another
        // instance of the same activity class.
        if (ctx!=null && ctx!==lastCtx){
            // runCatching swallows any failure from dismissing the old dialog before it is
            // dropped.
            runCatching { mWaitingDialog?.dismiss() }
            anim?.stop()
            mWaitingDialog = null
            view = null
            anim = null
            lastCtx = ctx
        }
        // If ctx is null and nothing is cached, no dialog is built, and show returns null.
        if (null==mWaitingDialog && ctx!=null){
            mWaitingDialog = AlertDialog.Builder(ctx, R.style.loadingDialogStyle).create()
            mWaitingDialog?.window?.let {
                it.attributes.gravity = Gravity.CENTER_VERTICAL
                it.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes.windowAnimations = 0
                it.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        // The view is attached once per dialog, and only when a context is given.
        if (null==view && ctx!=null){
            view = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading, null)
            anim = view?.findViewById<ImageView>(R.id.iv_loading)?.drawable as? AnimationDrawable
            mWaitingDialog?.setCanceledOnTouchOutside(false)
            mWaitingDialog?.setView(view)
        }
        anim?.start()
        showDialog()
        return mWaitingDialog
    }

    private fun showDialog(){
        try {
            mWaitingDialog?.show()
            anim?.start()
            // Handler() binds to the calling thread's Looper, so show needs a thread that has one.
            // Timers from earlier shows are not cancelled: shows at 0 ms and 4000 ms both end at
            // 5000 ms.
            Handler().postDelayed({
                if (mWaitingDialog?.isShowing ?: false){
                    mWaitingDialog?.dismiss()
                }
            }, 5000)
        }catch (e: Exception){
            Log.e("LoadingDialog-Error", e.message.toString())
        }
    }

    /**
     * 隐藏等待框
     */
     fun hide() {
        try {
            mWaitingDialog?.dismiss()
            anim?.stop()
            // The delayed dismiss reads mWaitingDialog when it fires 300 ms later, so it acts on
            // whichever dialog is cached at that moment.
            Handler().postDelayed({
                mWaitingDialog?.dismiss()
            }, 300)
        }catch (e: Exception){
            Log.e("LoadingDialog-Error", e.message.toString())
        }
    }
}
