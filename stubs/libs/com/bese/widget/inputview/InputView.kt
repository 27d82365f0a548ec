// Stand-in for the com.bese widget library (not served by any registry): an input row of tip icon/text, EditText and optional password eye.
package com.bese.widget.inputview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The EditText takes android:hint and android:inputType from the layout tag. */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface InputListener {
        fun focusListener(hasFocus: Boolean)
    }

    private val edit = EditText(context)
    private val tip = TextView(context)
    private val eye = ImageView(context)

    // Callers read both forms: `inputText` / `getInputText()`, `editText` / `getEditText()`.
    val inputText: String
        @JvmName("inputTextValue") get() = edit.text.toString()
    val editText: EditText
        @JvmName("editTextValue") get() = edit

    fun getInputText(): String = edit.text.toString()
    fun getEditText(): EditText = edit

    init {
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        edit.hint = a.getText(0)
        edit.inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT)
        a.recycle()
        edit.background = null
        edit.isSingleLine = true
        tip.compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
        tip.visibility = View.GONE
        eye.visibility = View.GONE
        addView(tip)
        addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(eye)
    }

    fun setTipText(text: String? = null, drawable: Drawable? = null) {
        tip.text = text
        tip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        tip.visibility = if (text.isNullOrEmpty() && drawable == null) View.GONE else View.VISIBLE
    }

    fun setTextWatcher(watcher: TextWatcher) {
        edit.addTextChangedListener(watcher)
    }

    fun setInputMaxLength(max: Int) {
        edit.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    /** Hides the input as a password; the eye (close/open picture) shows or hides it. */
    fun setInputEyeResource(openRes: Int, closeRes: Int) {
        edit.transformationMethod = PasswordTransformationMethod.getInstance()
        eye.setImageResource(closeRes)
        eye.visibility = View.VISIBLE
        eye.setOnClickListener {
            val hidden = edit.transformationMethod is PasswordTransformationMethod
            edit.transformationMethod = if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            eye.setImageResource(if (hidden) openRes else closeRes)
            edit.setSelection(edit.text.length)
        }
    }

    fun setShowText(text: String?) {
        edit.setText(text)
        edit.setSelection(edit.text.length)
    }

    fun clearInput() {
        edit.setText("")
    }

    fun setInputListener(listener: InputListener?) {
        edit.setOnFocusChangeListener { _, hasFocus -> listener?.focusListener(hasFocus) }
    }
}
