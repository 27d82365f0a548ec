/*
 * Lets JavaScript in the page read the stored login token and the app version, and open native
 * screens. Every @JavascriptInterface method that touches the UI, the activity or stored data
 * posts its work to a Handler and returns at once, because Android WebView runs these bridge calls
 * on a thread other than the main one. The getters return directly. Screen changes go through the
 * nullable host activity, so a null activity makes the posted work do nothing. The order, address
 * and cart entries check the stored token first and send the user to LoginActivity with mUrl when
 * it is empty.
 */
package com.cynolia.goapp.ui.webview

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.bese.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.address.MineAddressActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.ui.order.point.OrderConfirmPointsActivity
import com.cynolia.goapp.util.JumpRouter
import com.cynolia.goapp.view.PreviewDialog
import org.greenrobot.eventbus.EventBus

class X5WebViewClient(
    private val act: X5WebViewActivity?,
    private val mUrl: String = ""
) : com.tencent.smtt.sdk.WebViewClient() {

    private val token = SP.getString("UserToken","")
    /**
     * The version code is read once, when the client is built, and returned as a decimal string by
     * jsGetAppVersionCode.
     */
    private val version = AppUtils.getAppVersionCode().toString()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this client, so the
     * client must be built on the main thread. Posted blocks then run there in the order they were
     * posted.
     */
    private val handler = Handler()
    /**
     * Only jsSetPageTitle writes this, and it skips null titles.
     */
    private var mTitleName: String? = null

    /**
     * A null title is still stored in mTitleName, but the screen title is left as it was.
     */
    @JavascriptInterface
    fun jsSetPageTitle(title: String?) {
        handler.post {
            kotlin.run {
                LogUtils.d(title)
                mTitleName = title
                title?.let {
                    act?.setPageTitle(it)
                }
            }
        }
    }

    /**
     * Reads storage on every call, so it sees tokens saved by jsSetToken. That save is posted,
     * though, so a read made straight after jsSetToken may still return the old value.
     */
    @JavascriptInterface
    fun jsGetLoginToken(): String {
        return SP.getString("UserToken", "")
    }

    /**
     * A null token is ignored. Otherwise the token is saved and then LoginSuccessEvent is posted
     * with a null argument, so subscribers see the new token when they handle the event.
     */
    @JavascriptInterface
    fun jsSetToken(token: String?) {
        handler.post {
            kotlin.run {
                token?.apply {
                    SP.save("UserToken", token)
                    //回传token 触发事件
                    EventBus.getDefault().post(LoginSuccessEvent(null))
                }
            }
        }
    }

    @JavascriptInterface
    fun jsGetAppVersionCode(): String {
        return version
    }

    /**
     * The web cache is cleared before finish, so it is emptied while the activity still exists.
     */
    @JavascriptInterface
    fun jsFinishPage() {
        handler.post {
            kotlin.run {
                act?.webViewClearCache()
                act?.finish()
            }
        }
    }

    /**
     * The "from" = "js" flag and the page URL let the login screen know it was opened from web
     * content and where that was.
     */
    @JavascriptInterface
    fun jsGotoLogin() {
        handler.post {
            kotlin.run {
                act?.apply {
                    val loginIntent = Intent(act, LoginActivity::class.java)
                    loginIntent.putExtra("from", "js")
                    loginIntent.putExtra("page_from", mUrl)
                    startActivity(loginIntent)
                }
            }
        }
    }

    @JavascriptInterface
    fun jsGotoAuth(){
        handler.post {
            kotlin.run {
                act?.apply {
                    startActivity(Intent(act,EditCompanyActivity::class.java).putExtra("pageFrom","H5"))
                }
            }
        }
    }

    /**
     * With no stored token, this opens login with only page_from set, not the "from" flag that
     * jsGotoLogin adds. orderType goes through unchanged as the "page" extra.
     */
    @JavascriptInterface
    fun jsOrderPage(orderType: Int?) {
        handler.post {
            kotlin.run {
                if (!TextUtils.isEmpty(SP.getString("UserToken", ""))){
                    act?.apply {
                        val intent = Intent(act, MineOrdersActivity::class.java)
                        intent.putExtra("page", orderType)
                        startActivity(intent)
                    }
                }else{
                    act?.apply {
                        val loginIntent = Intent(act, LoginActivity::class.java)
                        loginIntent.putExtra("page_from", mUrl)
                        startActivity(loginIntent)
                    }
                }
            }
        }
    }

    /**
     * Same token check as jsOrderPage: the address list opens only when a token is stored,
     * otherwise login opens.
     */
    @JavascriptInterface
    fun jsAddressPage() {
        handler.post {
            kotlin.run {
                if (!TextUtils.isEmpty(SP.getString("UserToken", ""))){
                    act?.apply {
                        startActivity(Intent(act, MineAddressActivity::class.java))
                    }
                }else{
                    act?.apply {
                        val loginIntent = Intent(act, LoginActivity::class.java)
                        loginIntent.putExtra("page_from", mUrl)
                        startActivity(loginIntent)
                    }
                }
            }
        }
    }

    /**
     * Same token check again, this time opening the shopping cart.
     */
    @JavascriptInterface
    fun jsShopCartPage() {
        handler.post {
            kotlin.run {
                if (!TextUtils.isEmpty(SP.getString("UserToken", ""))){
                    act?.apply {
                        startActivity(Intent(act, ShopCartActivity::class.java))
                    }
                }else{
                    act?.apply {
                        val loginIntent = Intent(act, LoginActivity::class.java)
                        loginIntent.putExtra("page_from", mUrl)
                        startActivity(loginIntent)
                    }
                }
            }
        }
    }

    /**
     * A null number is passed as an empty string, so the dialer opens with no number.
     */
    @JavascriptInterface
    fun jsOpenPhoneDial(phone: String?) {
        handler.post {
            PhoneUtils.dial(phone ?: "")
        }
    }

    /**
     * images is a comma-separated list, so "a.jpg,b.jpg" becomes two entries. An empty string
     * gives one empty entry, and null gives an empty list. position is passed to PreviewDialog
     * without a range check.
     */
    @JavascriptInterface
    fun jsOpenPreview(images: String?, position: Int) {
        handler.post {
            kotlin.run {
                val imgs = arrayListOf<String>()
                images?.apply {
                    val list = this.split(",")
                    for (item in list) {
                        imgs.add(item)
                    }
                }
                act?.let {
                    PreviewDialog(act, imgs, position).show(act.supportFragmentManager, "DetailPreview")
                }
            }
        }
    }

    /**
     * Opens HomeActivity with home_current_page set to a fixed literal label.
     */
    @JavascriptInterface
    fun jsGoBackHome() {
        handler.post {
            kotlin.run {
                act?.apply {
                    val homeIntent = Intent(act, HomeActivity::class.java)
                    homeIntent.putExtra("home_current_page", "首页")
                    startActivity(homeIntent)
                }
            }
        }
    }

    /**
     * The Intent is built even when act is null, but it is started only through a non-null act.
     */
    @JavascriptInterface
    fun jsGoToGoodDetail(goodId: String?, goodName: String?, pageFrom: String?) {
        handler.post {
            val intent = Intent(act, GoodsDetailActivity::class.java)
            intent.putExtra("GoodsId", goodId)
            intent.putExtra("goodsNameIntent", goodName)
            intent.putExtra("PageFrom", pageFrom)
            act?.startActivity(intent)
        }
    }

    /**
     * status "1" and isPaySuccess true are always sent, whatever order the page names.
     */
    @JavascriptInterface
    fun jsOrderDetailPage(orderId: String?) {
        handler.post {
            kotlin.run {
                act?.apply {
                    val goodsDetailIntent = Intent(act, OrderDetailsActivity::class.java)
                    goodsDetailIntent.putExtra("orderId", orderId)
                    goodsDetailIntent.putExtra("status", "1")
                    goodsDetailIntent.putExtra("isPaySuccess", true)
                    startActivity(goodsDetailIntent)
                }
            }
        }
    }

    /**
     * type "0" searches by key. type "2" parses id as an Int coupon id. Any other type, null
     * included, lists a category, using id2 when present and id otherwise. For example, type "1",
     * id "5", id2 null gives CategoryId "5".
     */
    @JavascriptInterface
    fun jsGoToSearch(type: String?, key: String?, id: String?, id2: String?) {
        handler.post {
            kotlin.run {
                act?.apply {
                    Intent(act, GoodsListActivity::class.java).apply {
                        // The mode is picked by the same type test as the branch below, so the
                        // mode and its extra always match.
                        putExtra("LogicMode", when (type) { "0" -> GoodsListLogicMode.KEYWORD; "2" -> GoodsListLogicMode.COUPON; else -> GoodsListLogicMode.CATEGORY }.value)
                        if (type == "0") {
                            putExtra("Keyword", key)
                        } else if (type == "2") {
                            putExtra("couponId", id?.toInt())
                        } else {
                            putExtra("CategoryId", id2 ?: id)
                        }
                        act.startActivity(this)
                    }
                }
            }
        }
    }

    /**
     * The log runs before the parse so every call is recorded. A null type means router type 0. A
     * non-numeric type such as "x", or any throw from JumpRouter.jump, is caught by runCatching
     * and dropped.
     */
    @JavascriptInterface
    fun jsActionRouter(type: String?, url: String?, extra: String?) {
        handler.post {
            Log.i("X5-Router-->", "$type - $url")
            kotlin.runCatching {
                val routerType = type?.toInt() ?: 0
                JumpRouter.jump(routerType, url, extra)
            }
        }
    }

    /**
     * Another JavaScript name for jsFinishPage, with the same behaviour.
     */
    @JavascriptInterface
    fun finishPage() {
        jsFinishPage()
    }

    /**
     * Another JavaScript name for jsSetToken, with the same behaviour.
     */
    @JavascriptInterface
    fun saveLoginToken(token: String?) {
        jsSetToken(token)
    }
    //积分兑换页面
    @JavascriptInterface
    fun jsGoToPointExchange(orderNo:String?){
        // orderNo is sent as the goods_id extra of the points confirmation screen.
        handler.post {
            act?.apply {
                startActivity(Intent(act,OrderConfirmPointsActivity::class.java).putExtra("goods_id",orderNo))
            }
        }
    }

    /**
     * Another JavaScript name for jsGoToGoodDetail.
     */
    @JavascriptInterface
    fun goToGoodDetail(goodId: String?, goodName: String?, pageFrom: String?){
        jsGoToGoodDetail(goodId, goodName, pageFrom)
    }

    /**
     * type "1" opens the home tab named by R.string.home_tab1. Any other type opens the coupon
     * goods list with id parsed as an Int. Both paths finish this page after starting the next
     * screen.
     */
    @JavascriptInterface
    fun goCouponPage(id: String, type: String){
        handler.post {
            if (type ==  "1") {
                act?.apply {
                    startActivity(Intent(act, HomeActivity::class.java).putExtra("home_current_page", act.getString(R.string.home_tab1)))
                }
                act?.finish()
            } else {
                act?.apply {
                    startActivity(Intent(act, GoodsListActivity::class.java)
                        .putExtra("LogicMode", GoodsListLogicMode.COUPON.value)
                        .putExtra("couponId", id.toInt()))
                }
                act?.finish()
            }
        }
    }

    /**
     * The log line runs at once on the calling thread. The share itself runs on the main thread,
     * where any exception from setJSShare is logged and not passed on.
     */
    @JavascriptInterface
    fun jsShare(type: String?, json: String?) {
        LogUtils.d("type = $type  json = $json")
        handler.post {
            try {
                act?.setJSShare(type, json)
            } catch (e: Exception) {
                Log.e("JS back error ==", e.message ?: "")
            }
        }
    }

    /**
     * Always returns "1", whatever the app state.
     */
    @JavascriptInterface
    fun getCouponFlag(): String {
        return "1"
    }

    /**
     * Returns a fixed device tag, so the page can tell this Android client from others.
     */
    @JavascriptInterface
    fun jsGetDevice():String {
        return "mgo-andr"
    }
}
