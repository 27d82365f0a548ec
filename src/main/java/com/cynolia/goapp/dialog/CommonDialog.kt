/*
 * Builds the dialog's view in code rather than from a layout. The Builder's chained setters store
 * texts, colours and background resources, and create() reads them once to stack an optional
 * title, the message and a bottom button in a vertical LinearLayout. That layout becomes the
 * content of a title-less dialog, and each create() makes a new dialog. The button's click reads
 * positiveListener only when tapped, so a listener set on the Builder after create() is still the
 * one called.
 */
package com.cynolia.goapp.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * A message dialog with an optional title and one positive button, made by its Builder.
 */
class CommonDialog private constructor(context: Context) : Dialog(context) {

    /**
     * Holds the settings until create(). Every setter returns the Builder so that calls can be
     * chained.
     */
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var messageGravity = Gravity.START
        private var positiveText: CharSequence? = null
        private var positiveColor = Color.parseColor("#333333")
        private var positiveListener: DialogInterface.OnClickListener? = null
        /**
         * 0 means no background was set, and create() then fills the dialog white.
         */
        @DrawableRes
        private var dialogBg = 0
        /**
         * 0 leaves the button with no background of its own.
         */
        @DrawableRes
        private var bottomBg = 0

        /**
         * The string is resolved right away with the Builder's context, not at create().
         */
        fun setTitle(@StringRes title: Int): Builder {
            this.title = context.getString(title)
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setMessageGravity(gravity: Int): Builder {
            messageGravity = gravity
            return this
        }

        fun setPositiveButton(@StringRes text: Int): Builder {
            positiveText = context.getString(text)
            return this
        }

        fun setPositiveButtonTextColor(@ColorRes color: Int): Builder {
            positiveColor = ContextCompat.getColor(context, color)
            return this
        }

        fun setPositiveButtonClickListener(listener: DialogInterface.OnClickListener?): Builder {
            positiveListener = listener
            return this
        }

        fun setDialogBg(@DrawableRes bg: Int): Builder {
            dialogBg = bg
            return this
        }

        fun setBottomBg(@DrawableRes bg: Int): Builder {
            bottomBg = bg
            return this
        }

        /**
         * The button closes the dialog and then calls the positive listener.
         */
        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            val dp = context.resources.displayMetrics.density
            // 20 dp in pixels. At density 3 this gives 60 px of padding around the texts.
            val pad = (20 * dp).toInt()
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            // At least 80% of the screen width. On a 1080 px wide screen that is 864 px.
            root.minimumWidth = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
            if (dialogBg != 0) root.setBackgroundResource(dialogBg) else root.setBackgroundColor(Color.WHITE)

            // A null or empty title adds no view, so the message becomes the top row.
            if (!title.isNullOrEmpty()) {
                root.addView(TextView(context).apply {
                    text = title
                    textSize = 17f
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(Color.parseColor("#333333"))
                    gravity = Gravity.CENTER
                    setPadding(pad, pad, pad, 0)
                })
            }
            // The message view is added even when message is null. It fills the width so that
            // messageGravity has room to act.
            root.addView(TextView(context).apply {
                text = message
                textSize = 14f
                setTextColor(Color.parseColor("#666666"))
                gravity = messageGravity
                setPadding(pad, pad / 2, pad, pad)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val button = TextView(context).apply {
                text = positiveText
                textSize = 16f
                setTextColor(positiveColor)
                gravity = Gravity.CENTER
                // With no positive text the button is removed from the layout, and the dialog then
                // has no button of its own.
                visibility = if (positiveText.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (bottomBg != 0) setBackgroundResource(bottomBg)
                setOnClickListener {
                    // The dialog is dismissed first, so it is already closing when the listener
                    // runs.
                    dialog.dismiss()
                    positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }
            // The button row is 48 dp high, for example 144 px at density 3.
            root.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * dp).toInt()))

            // Window features must be requested before setContentView, so this call comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            // A transparent window background leaves only the root's own background visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return dialog
        }
    }
}
