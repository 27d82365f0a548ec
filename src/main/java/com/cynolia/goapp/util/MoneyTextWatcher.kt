/*
 * Attached to an EditText, it rewrites the text after each edit and, once the text needs no
 * change, hands it to the callback. A corrected value is written back and handled by the next
 * pass.
 */
package com.cynolia.goapp.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to a money form: no leading zeros ("05" becomes "5"), a dot typed first
 * becomes "0.", and at most two decimals. Each change is reported to the input callback.
 */
class MoneyTextWatcher(private val editText: EditText) : TextWatcher {
    private var inputCallback: ((String) -> Unit)? = null

    fun setOnInputCallback(callback: (String) -> Unit) {
        inputCallback = callback
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        var money = text
        if (money.startsWith(".")) money = "0$money"
        // Trims all leading zeros unless a dot follows the first one: "007" gives "7", "00" gives
        // "0", and "00.5" gives ".5", which the next pass turns into "0.5".
        if (money.length > 1 && money.startsWith("0") && money[1] != '.') money = money.trimStart('0').ifEmpty { "0" }
        val dot = money.indexOf('.')
        // More than two digits after the dot are cut: "1.234" has its dot at 1 and length 5, so it
        // becomes "1.23".
        if (dot >= 0 && money.length - dot > 3) money = money.substring(0, dot + 3)
        if (money != text) {
            // Setting the text runs this watcher again with the fixed value, which reports it.
            editText.setText(money)
            editText.setSelection(money.length)
            return
        }
        inputCallback?.invoke(money)
    }
}
