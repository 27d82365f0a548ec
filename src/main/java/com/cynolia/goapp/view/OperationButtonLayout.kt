/*
 * Lays out operation buttons in a flex row. The first three buttons get their own views, and later
 * ones sit behind one extra view. Tapping that view builds a fresh popup listing every button from
 * the fourth on, and each popup item runs its listener and then closes the popup. removeAllButtons
 * clears the list and the views together because addButton relies on both the list index and
 * childCount.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.goapp.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class OperationButtonLayout(context: Context, attributeSet: AttributeSet) : FlexboxLayout(context, attributeSet) {

  data class Button(var text: String, var listener: OnClickListener) {
    var highlight = false
  }

  private val buttons = ArrayList<Button>()
  private var mPopup: PopupWindow? = null

  fun addButton(button: Button) {
    buttons.add(button)
    // indexOf uses data-class equality on text and listener, so a button equal to an earlier one
    // gets that earlier index and is shown as a regular button.
    val index = buttons.indexOf(button)
    // 当button的数量大于3时，不再显示在界面
    if (index < 0 || index >= 3) {
      var view: TextView? = null
      // Only the fourth button adds the overflow view. After that childCount is 4, view stays
      // null, and later buttons only join the list, which the popup reads at click time.
      if (childCount <= 3) {
        view = LayoutInflater.from(context).inflate(R.layout.item_operation_button, this, false) as TextView
        addView(view)
      }
      view?.setOnClickListener {
        val popupView: View = LayoutInflater.from(context).inflate(R.layout.view_popup_window, null, false)
        val window: PopupWindow = PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        var index = 0;
        buttons.forEach { button ->
          if (index++ >= 3) {
            val popupItemView = LayoutInflater.from(context)
                .inflate(R.layout.item_popup_window, popupView.findViewById<LinearLayout>(R.id.popup_window_content), false)

            popupView.findViewById<LinearLayout>(R.id.popup_window_content).addView(popupItemView)
            popupItemView.findViewById<TextView>(R.id.tv_float_order_btn).text = button.text
            popupItemView.setOnClickListener { v ->
              button.listener.onClick(v)
              window.dismiss()
            }
          }
        }
        // 获取需要在其上方显示的控件的位置信息
        mPopup = window
        val location = IntArray(2)
        it.getLocationInWindow(location)
        // 在控件上方显示
        val measuredW = SizeUtils.measureView(popupView)
        mPopup?.showAtLocation(
          it,
          Gravity.NO_GRAVITY, location[0] - 20, location[1] - measuredW[1] + 10
        )
      }
      return
    }
    // 创建按钮
    val view = LayoutInflater.from(context).inflate(R.layout.item_operation_button, this, false) as TextView

    // addView
    addView(view)
    // 按钮样式
    if (button.text == "立即付款") {
      view.backgroundResource = R.drawable.order_color_border
      view.textColor = ColorUtils.getColor(R.color.color_ff6600)
    }
    view.text = button.text
    // 监听
    view.setOnClickListener(button.listener)
  }

  fun removeAllButtons() {
    buttons.clear()
    removeAllViews()
  }

  /**
   * Returns the first child whose text equals the argument, including the overflow view, or null
   * if none matches.
   */
  fun getChildWithText(text: String): TextView? {
    (0..childCount - 1).forEach { index ->
      val tv = getChildAt(index) as TextView
      if (tv.text == text) {
        return tv
      }
    }
    return null
  }
}
