/*
 * Builds a dialog with two NumberPickers side by side from the company type tree given at
 * construction. The first picker lists the top-level titles. The second is refilled from the
 * children of the selected top level, both at the start and on every change of the first. The
 * confirm button turns both pickers' current indexes back into titles for the callback.
 */
package com.cynolia.goapp.util

import android.app.Activity
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.cynolia.goapp.net.response.CompanyType

/**
 * Two-column picker of a company type: the first level and, beside it, the sub-types of the chosen
 * first level (an empty second name when it has none).
 */
class ChooseCompanyUtil(private val companyTypes: List<CompanyType>?) {

    /**
     * Opens on the first- and second-level names in defaults when they exist. Confirming passes
     * the chosen names as [first, second]. Nothing opens while the type list is empty.
     */
    fun createDialog(activity: Activity, defaults: Array<String>, callback: (Array<String>) -> Unit) {
        val types = companyTypes?.takeIf { it.isNotEmpty() } ?: return
        val first = NumberPicker(activity)
        val second = NumberPicker(activity)
        // Stops the pickers' inner edit field from taking focus, so values can be scrolled but not
        // typed.
        first.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        second.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        first.setValues(types.map { it.title ?: "" })
        // indexOfFirst gives -1 when no title matches, and that becomes 0, the first entry.
        first.value = types.indexOfFirst { it.title == defaults.getOrNull(0) }.coerceAtLeast(0)

        // Recomputed on every call, so it always follows the first picker's current value. Null
        // titles show as empty text.
        fun children() = types[first.value].childenList?.map { it.title ?: "" } ?: emptyList()
        second.setValues(children())
        second.value = children().indexOf(defaults.getOrNull(1)).coerceAtLeast(0)
        first.setOnValueChangedListener { _, _, _ ->
            second.setValues(children())
            // A new first level starts its sub-types at the top, because the old index may not
            // exist in the new list.
            second.value = 0
        }

        val layout = LinearLayout(activity)
        layout.addView(first, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(second, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        AlertDialog.Builder(activity)
            .setView(layout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                callback(arrayOf(types[first.value].title ?: "", children().getOrNull(second.value) ?: ""))
            }
            .show()
    }

    /**
     * An empty list shows one blank row, since a NumberPicker can't be empty.
     */
    private fun NumberPicker.setValues(values: List<String>) {
        val shown = values.ifEmpty { listOf("") }
        // displayedValues is cleared before maxValue changes because NumberPicker checks that the
        // shown array covers the range. Moving to a shorter list would otherwise throw.
        displayedValues = null
        minValue = 0
        maxValue = shown.size - 1
        displayedValues = shown.toTypedArray()
    }
}
