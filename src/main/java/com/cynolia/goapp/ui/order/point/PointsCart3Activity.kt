/*
 * Shows the success page after a points order is created, with one link to the home page and one
 * to the exchange record page. The record link appends the "order_id" extra to
 * GoConfig.POINT_EXCHANGE_RECORD_LIST and opens it in X5WebViewActivity without the direct-go
 * option.
 */
package com.cynolia.goapp.ui.order.point

import android.content.Intent
import android.view.View
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import kotlinx.android.synthetic.main.activity_points_cart3.*

class PointsCart3Activity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_points_cart3

    override fun initPage() {
        initTitle("兑换成功")
        // Opens HomeActivity with "home_current_page" set; this screen is not finished.
        goToHomeTv?.setOnClickListener {
            startActivity(
                Intent(this, HomeActivity::class.java).putExtra(
                    "home_current_page",
                    "首页"
                )
            )
        }
        exchangeRecordTv?.setOnClickListener {
            startActivity(
                Intent(this, X5WebViewActivity::class.java)
                    .putExtra("targetUri", GoConfig.POINT_EXCHANGE_RECORD_LIST + "${intent?.getStringExtra("order_id")}")
                    .putExtra("title", "我的积分")
                    .putExtra("showDirectGo", false)
            )
        }
    }

    override fun clickEvent(view: View?) {

    }

    override fun doLogic() {
    }
}
