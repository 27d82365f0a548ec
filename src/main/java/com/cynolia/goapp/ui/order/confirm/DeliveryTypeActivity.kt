/*
 * Lets the user choose between one-time delivery and delivery in batches, and returns the choice
 * to the caller. The incoming extra presets the two check boxes. Tapping either row checks its
 * box, puts the matching boolean in a result Intent under the same key, and finishes with
 * RESULT_OK.
 */
package com.cynolia.goapp.ui.order.confirm

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R

class DeliveryTypeActivity : BaseActivity() {

    companion object {
        /**
         * The same key is used for both the incoming extra and the result extra. True means
         * one-time delivery and false means batches.
         */
        const val Intent_Once_Delivery = "Intent_Once_Delivery"
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_delivery_type
    }

    override fun initPage() {
        initTitle("发货方式")
        // When the extra is missing it defaults to true, so the "once" box starts checked and the
        // "batches" box unchecked.
        val isOnceDelivery = intent.getBooleanExtra(Intent_Once_Delivery, true)
        findViewById<CheckBox>(R.id.delivery_type_once)?.isChecked = isOnceDelivery
        findViewById<CheckBox>(R.id.delivery_type_batches)?.isChecked = !isOnceDelivery
        findViewById<LinearLayout>(R.id.activity_delivery_type_once_container)?.setOnClickListener {
            findViewById<CheckBox>(R.id.delivery_type_once)?.isChecked = true
            val intent = Intent()
            intent.putExtra(Intent_Once_Delivery, true)
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.activity_delivery_type_batches_container)?.setOnClickListener {
            findViewById<CheckBox>(R.id.delivery_type_batches)?.isChecked = true
            val intent = Intent()
            intent.putExtra(Intent_Once_Delivery, false)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun doLogic() {

    }

    override fun clickEvent(v: View?) {

    }
}
