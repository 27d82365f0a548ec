/*
 * Lists three hotline rows; tapping a row dials its number through PhoneUtils.
 */
package com.cynolia.goapp.ui.home.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants

class HotOnlineListActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_hot_online
    }

    override fun initPage() {
        initTitle("热线电话")
        findViewById<LinearLayout>(R.id.hotOnline1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotOnline2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hotOnline3).setOnClickListener(this)

        // Only the first row's label is set in code, from Constants.SERVICE_PHONE, so it always
        // matches the number hotOnline1 dials; the other rows show their layout text.
        findViewById<TextView>(R.id.hotOnline1Tx).text = Constants.SERVICE_PHONE
    }

    override fun doLogic() {

    }

    /**
     * Clicks on any other view fall through the when and do nothing.
     */
    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.hotOnline1 -> PhoneUtils.dial(Constants.SERVICE_PHONE)
            R.id.hotOnline2 -> PhoneUtils.dial("400-555-0199")
            R.id.hotOnline3 -> PhoneUtils.dial("020-55500100")
        }
    }
}
