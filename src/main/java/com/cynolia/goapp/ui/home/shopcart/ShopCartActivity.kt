/*
 * Hosts the cart fragment as a full screen. initPage creates a ShopCartFragment with
 * isFromCartActivity set to true, places it in R.id.frame, and moves the back icon below the
 * status bar. The back icon and a CartActivityGoBuyEvent from the event bus both close the
 * activity.
 */
package com.cynolia.goapp.ui.home.shopcart

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CartActivityGoBuyEvent

import org.greenrobot.eventbus.Subscribe

class ShopCartActivity : BaseActivity() {

    private var cart: ShopCartFragment? = null

    override fun initPage() {
        setEventBus(true)
        BarUtils.setStatusBarLightMode(this, false)
        cart = ShopCartFragment()

        val bundle = Bundle()
        bundle.putBoolean("isFromCartActivity", true)

        // A local copy lets the compiler smart-cast the mutable nullable property.
        val shopCart = cart
        if(shopCart != null) {
            shopCart.arguments = bundle
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.frame, shopCart)
                commit()
            }
        }

        val iconBack = findViewById<TextView>(R.id.icon_back)
        // If the layout has no back icon, the status-bar offset below is skipped.
        iconBack ?: return

        val layoutParams = iconBack.layoutParams as RelativeLayout.LayoutParams
        // The top margin equals the status bar height, so the icon sits just below the status bar.
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        iconBack.layoutParams = layoutParams

    }

    override fun doLogic() {

    }

    override fun onResume() {
        super.onResume()
        val iconBack = findViewById<TextView>(R.id.icon_back)
        // This runs on every resume, and each call replaces the previous listener.
        iconBack?.setOnClickListener {
            finish()
        }
    }

    /**
     * Closes the activity when the fragment posts this event.
     */
    @Subscribe
    fun cartFragmentGoBuyEvent(event: CartActivityGoBuyEvent) {
        finish()
    }

    override fun clickEvent(view: View?) {

    }

    override fun getLayoutRes(): Int = R.layout.activity_shop_cart
}
