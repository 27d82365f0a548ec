/*
 * Shows the delivery address on the order confirmation screen. Tapping anywhere on it opens
 * ChooseAddressActivity with the current address id, or "0" when none is set. The caller passes
 * the chosen address to update, which stores it and fills the views. getAddressId and getAddress
 * later read from that stored value.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.net.response.AddressItem
import com.cynolia.goapp.ui.address.ChooseAddressActivity

/**
 * 确认订单中地址信息显示的View
 */
class PointCart2AddressView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
        init {
                initView()
        }

        private fun initView() {
                // inflate with this as root returns this view, so the listener covers the whole
                // address area.
                LayoutInflater.from(context).inflate(R.layout.view_point_cart2_address, this)?.setOnClickListener {
                        val intent = Intent(context, ChooseAddressActivity::class.java)
                        val addressId = if (mAddressItem?.id == null) "0" else mAddressItem?.id
                        intent.putExtra("commitAddressId", addressId)
                        context.startActivity(intent)
                }
        }

        /**
         * Stays null until update is called. The click listener reads it at tap time, not at
         * construction.
         */
        private var mAddressItem: AddressChooseEvent? = null
        fun getAddressId(): String {
                return if (mAddressItem?.id == null) "0" else mAddressItem?.id!!
        }

        /**
         * Switches from the empty placeholder to the address content. The address line joins area
         * and address with no separator.
         */
        fun update(addressItem: AddressChooseEvent) {
            findViewById<LinearLayout>(R.id.addressContentTv)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.emptyAddressTv)?.visibility = View.GONE
            this.mAddressItem = addressItem
                findViewById<TextView>(R.id.addressNameTv)?.text =
                        addressItem.area + addressItem.address
                findViewById<TextView>(R.id.nameTv)?.text = addressItem.name
                findViewById<TextView>(R.id.phoneTv)?.text = addressItem.phone
                // The default tag is shown only when addressDefault is exactly the string "1".
                findViewById<TextView>(R.id.defaultLabelTv)?.visibility =
                        if (addressItem.addressDefault == "1") View.VISIBLE else View.GONE
                // TextUtils.isEmpty treats null and "" alike, so either one hides the label view.
                if (TextUtils.isEmpty(addressItem.addressLabel)) {
                    findViewById<TextView>(R.id.addressLabelTv)?.visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.addressLabelTv)?.text = addressItem.addressLabel
                    findViewById<TextView>(R.id.addressLabelTv)?.visibility = View.VISIBLE
                }
        }

        /**
         * Builds a new AddressItem on each call, renaming fields such as area to region and id to
         * addressId. Before update, every field copied here is null.
         */
        fun getAddress(): AddressItem {
                val addressItem = AddressItem()
                addressItem.address = mAddressItem?.address
                addressItem.addressId = mAddressItem?.id
                addressItem.default = mAddressItem?.addressDefault
                addressItem.label = mAddressItem?.addressLabel
                addressItem.name = mAddressItem?.name
                addressItem.phone = mAddressItem?.phone
                addressItem.phoneDetail = mAddressItem?.phoneDetails
                addressItem.region = mAddressItem?.area
                addressItem.regionIds0 = mAddressItem?.regionIds0
                addressItem.regionIds1 = mAddressItem?.regionIds1
                addressItem.regionIds2 = mAddressItem?.regionIds2
                return addressItem
        }
}
