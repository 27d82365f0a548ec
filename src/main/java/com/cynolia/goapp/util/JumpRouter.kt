/*
 * Opens a screen chosen by a numeric showType, starting it from whatever activity ActivityUtils
 * reports as the top one. Depending on the branch, link carries a web address, a keyword, a
 * category id or a goods id. Only the category branch reads extra. A null or unlisted showType
 * reaches the else branch, which only logs.
 */
package com.cynolia.goapp.util

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode
import com.cynolia.goapp.ui.webview.X5WebViewActivity

object JumpRouter {

    /**
     * @param showType 跳转类型
     * @param link 跳转目标
     * @param extra 关键字
     */
    fun jump(showType: Int?, link: String?, extra: String?) {
        val activity = ActivityUtils.getTopActivity()
        when (showType) {
            432 ->
                X5WebViewActivity.start(activity, link)

            // 433 and 434 both use link as the search keyword.
            433 ->
                ActivityUtils.startActivity(
                    Intent(activity, GoodsListActivity::class.java)
                        .putExtra("LogicMode", GoodsListLogicMode.KEYWORD.value)
                        .putExtra("Keyword", link)
                )

            // In the category list, link is sent as CategoryId and extra as the Keyword, the
            // reverse of the keyword branches.
            435 ->
                ActivityUtils.startActivity(
                    Intent(activity, GoodsListActivity::class.java)
                        .putExtra("LogicMode", GoodsListLogicMode.CATEGORY.value)
                        .putExtra("Keyword", extra)
                        .putExtra("CategoryId", link)
                )

            436 ->
                ActivityUtils.startActivity(
                    Intent(activity, GoodsDetailActivity::class.java)
                        .putExtra("GoodsId", link)
                )

            // Opens the same web view as 432, with link as its target.
            441 ->
                X5WebViewActivity.start(activity, link)

            434 ->
                ActivityUtils.startActivity(
                    Intent(activity, GoodsListActivity::class.java)
                        .putExtra("LogicMode", GoodsListLogicMode.KEYWORD.value)
                        .putExtra("Keyword", link)
                )

            // Ignores link and extra. It opens the coupon page from GoConfig in the web view with
            // a fixed title, the title bar shown and the direct-go option off.
            506 ->
                activity.startActivity(
                    Intent(activity, X5WebViewActivity::class.java).apply {
                        putExtra("targetUri", GoConfig.COUPON_URL)
                        putExtra("title", "领券中心")
                        putExtra("showTitle", true)
                        putExtra("showDirectGo", false)
                    }
                )

            else ->
                LogUtils.i("未定义的ShowType")
        }
    }

}
