/*
 * Lets the user enter an order number or goods name and opens OrderSearchResultActivity with it
 * under the extra key "keyWord". A search can start from the keyboard's search action or from the
 * search button. Both reject empty input with a toast; otherwise they start the result screen and
 * finish this one. A text watcher shows the clear button only while the field has text. Back,
 * search and clear taps all go through clickEvent, with this activity registered as their listener
 * in initPage.
 */
package com.cynolia.goapp.ui.order

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import kotlinx.android.synthetic.main.activity_order_search.*

class OrderSearchActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_order_search
    }

    override fun initPage() {
        order_search_back?.setOnClickListener(this)
        order_search_btn?.setOnClickListener(this)
        order_search_keyword_clear?.setOnClickListener(this)

        // Sizes a placeholder view to the status bar height so the page content sits below the
        // status bar.
        order_search_holder?.layoutParams?.height = BarUtils.getStatusBarHeight()
        listenerPswText()

        // Only the search action is handled and consumed by returning true; other actions return
        // false so the default handling still runs.
        order_search_keyword?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyWord = order_search_keyword?.text.toString()
                // Only an exactly empty string is rejected; text made only of spaces passes
                // through as the keyword.
                if (keyWord == "") {
                    ToastUtils.showShort("请输入订单编号或商品名称")
                } else {
                    val it = Intent(this@OrderSearchActivity, OrderSearchResultActivity::class.java)
                    it.putExtra("keyWord", keyWord)
                    startActivity(it)
                    // The search screen is finished, so going back from the results skips it.
                    finish()
                }
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun doLogic() {
    }

    /**
     * 输入框文字监听
     */
    private fun listenerPswText() {
        order_search_keyword?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val errorStr = order_search_keyword?.text.toString()
                if (errorStr.isNotEmpty()) {
                    order_search_keyword_clear?.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the button's space in the layout, so the field does not
                    // shift when the button appears.
                    order_search_keyword_clear?.visibility = View.INVISIBLE
                }
            }

        })
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.order_search_keyword_clear -> {
                // Setting empty text fires onTextChanged, which then hides this button.
                order_search_keyword?.setText("")
            }
            // Repeats the check and navigation of the keyboard search action in initPage; a change
            // to one should be made in both.
            R.id.order_search_btn -> {
                val keyWord = order_search_keyword?.text.toString()
                if (keyWord == "") {
                    ToastUtils.showShort("请输入订单编号或商品名称")
                } else {
                    val it = Intent(this, OrderSearchResultActivity::class.java)
                    it.putExtra("keyWord", keyWord)
                    startActivity(it)
                    finish()
                }
            }
            R.id.order_search_back -> {
                finish()
            }
        }
    }
}
