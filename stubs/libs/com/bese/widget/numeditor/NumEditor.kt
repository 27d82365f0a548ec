// Stand-in for the com.bese widget library (not served by any registry): a "- number +" editor kept within a minimum, a stock and a buy maximum.
package com.bese.widget.numeditor

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/** The EditText sits two levels inside (NumEditor > row > EditText); callers rely on that. */
class NumEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnEditListener {
        fun onEdit(pre: Int, dest: Int)
    }

    interface OnWarnListener {
        fun onWarningForInventory(inventory: Int)
        fun onWarningForBuyMax(max: Int)
    }

    private var minNum = 1
    private var inventory = 0 // 0: not limited by stock
    private var maxNum = Int.MAX_VALUE
    private var editListener: OnEditListener? = null
    private var warnListener: OnWarnListener? = null
    private val input = EditText(context)

    /** The number shown; setting it calls no listener. */
    var num: Int = 1
        set(value) {
            field = value
            input.setText(value.toString())
        }

    val number: Int
        get() = num

    init {
        val dp = resources.displayMetrics.density
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(button("-") { if (num > minNum) edit(num, num - 1) })
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.gravity = Gravity.CENTER
        input.minWidth = (48 * dp).toInt()
        input.background = null
        input.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) commit() }
        input.setOnEditorActionListener { _, _, _ -> input.clearFocus(); commit(); false }
        row.addView(input)
        row.addView(button("+") { edit(num, num + 1) })
        addView(row)
        num = 1
    }

    /** A null number shows the minimum. */
    fun setNum(n: Int?) {
        num = n ?: minNum
    }

    fun setNumMinLimit(min: Int) {
        minNum = min
    }

    /** Arguments left out keep their current values. */
    fun setNumLimit(minNum: Int = this.minNum, inventory: Int = this.inventory, maxNum: Int = this.maxNum) {
        this.minNum = minNum
        this.inventory = inventory
        this.maxNum = maxNum
    }

    fun setOnEditListener(listener: OnEditListener?) {
        editListener = listener
    }

    fun setOnWarnListener(listener: OnWarnListener?) {
        warnListener = listener
    }

    /** Moves from [pre] to [dest] held within the limits; a capped move warns, a change calls onEdit. */
    fun edit(pre: Int, dest: Int) {
        val byStock = inventory in 1 until maxNum
        val cap = if (byStock) inventory else maxNum
        var n = dest
        if (n > cap) {
            n = cap
            if (byStock) warnListener?.onWarningForInventory(cap) else warnListener?.onWarningForBuyMax(cap)
        }
        if (n < minNum) n = minNum
        num = n
        if (n != pre) editListener?.onEdit(pre, n)
    }

    private fun commit() {
        val typed = input.text.toString().toIntOrNull()
        if (typed == null) num = num else if (typed != num) edit(num, typed)
    }

    private fun button(label: String, onClick: () -> Unit) = TextView(context).apply {
        text = label
        textSize = 18f
        gravity = Gravity.CENTER
        minWidth = (32 * resources.displayMetrics.density).toInt()
        setOnClickListener { onClick() }
    }
}
