/*
 * A full-screen loading dialog that plays the frame animation from dialog_loading while it is
 * shown. onCreate sets the content and keeps the image's drawable if it is an AnimationDrawable.
 * show starts the animation after the window appears, and dismiss stops it before closing.
 * Failures in either call are logged, not thrown.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialog

import com.cynolia.goapp.R

class LoadDialog(ctx: Context, val theme: Int = R.style.Dialog_Fullscreen) : AppCompatDialog(ctx,theme) {

    private var anim: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        anim = findViewById<ImageView>(R.id.iv_loading)?.drawable as? AnimationDrawable

        // The back key can cancel the dialog but outside taps cannot, and a dim amount of 0 leaves
        // the screen behind it undimmed.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        window?.setDimAmount(0f)
    }

    override fun show() {
        try {
            super.show()
            // On the first show, super.show() runs onCreate, so anim is already set when it is
            // started here.
            anim?.start()
        }catch (e: Exception){
            Log.e("LoadDialog-show-Error", e.message.toString())
        }
    }

    override fun dismiss() {
        try {
            anim?.stop()
            super.dismiss()
        }catch (e: Exception){
            Log.e("LoadDialog-hide-Error", e.message.toString())
        }
    }

}
