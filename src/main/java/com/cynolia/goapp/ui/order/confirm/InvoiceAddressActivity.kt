/*
 * Shows the user's address list for choosing an invoice address, and posts the chosen one over
 * EventBus. The list is loaded in doLogic and again whenever an AddressChangeEvent arrives. Each
 * load stores the form token, the list and the total count, and the two add actions read these to
 * enforce a limit of 20 addresses before opening AddAddressActivity. Tapping a row copies that
 * address into an InvoiceAddressSelectEvent, posts it and closes the page.
 */
package com.cynolia.goapp.ui.order.confirm

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChangeEvent
import com.cynolia.goapp.constant.InvoiceAddressSelectEvent
import com.cynolia.goapp.net.request.AddressListRequest
import com.cynolia.goapp.net.response.AddressItem
import com.cynolia.goapp.net.response.AddressListResponse
import com.cynolia.goapp.ui.address.AddAddressActivity
import com.cynolia.goapp.view.EmptyView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceAddressActivity : BaseActivity() {

    private var add: TextView? = null

    private var emptyView: EmptyView? = null
    /**
     * Holds the token from the last list response, which is forwarded to AddAddressActivity.
     */
    private var formtoken:String? = null
    private var mAddressList: ArrayList<AddressItem>? = null
    /**
     * Stays at -1 until the first list response arrives. Because -1 is below 20, adding is allowed
     * before loading finishes. After a load it holds the server count, or 0 when the count is
     * missing.
     */
    private var totalCount = -1

    /**
     * Binds one address row. Region and address are joined with a space, the default badge shows
     * only when isDefault is the string "1", and the label view shows only for a label that is
     * neither null nor empty.
     */
    private var addressAdapter = object : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_invoice_address) {
        override fun convert(holder: BaseViewHolder, item: AddressItem) {
            with(holder.itemView) {
                findViewById<TextView>(R.id.item_invoice_address_tv_name)?.text = item.name
                findViewById<TextView>(R.id.item_invoice_address_tv_phone)?.text = item.phone
                findViewById<TextView>(R.id.item_invoice_address_tv_area)?.text = "${item.region} ${item.address}"
                findViewById<Button>(R.id.item_invoice_address_btn_default)?.visibility = if ("1" == item.isDefault) View.VISIBLE else View.GONE
                if(item.label != null && item.label != ""){
                    findViewById<TextView>(R.id.item_invoice_address_text_depot)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.item_invoice_address_text_depot)?.text = item.label
                }else{
                    findViewById<TextView>(R.id.item_invoice_address_text_depot)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The response fields are stored before the adapter is updated, so the add actions and item
     * clicks use the latest token, count and list.
     */
    private fun getAddressList() {
        AddressListRequest().request(null, object : BaseCallback<AddressListResponse>() {
            override fun onSuccess(response: AddressListResponse?) {
                formtoken = response?.formtoken?:""
                mAddressList = response?.data?.addressList
                totalCount = response?.data?.totalCount?.toInt() ?: 0
                // The empty view is shown when data is null or the address list is empty.
                if (response?.data != null) {
                    addressAdapter.setList(mAddressList)
                    if (mAddressList.isNullOrEmpty()) emptyView?.let { addressAdapter.setEmptyView(it.build()) }
                } else {
                    emptyView?.let { addressAdapter.setEmptyView(it.build()) }
                }
            }

            // On a business exception the rows already in the adapter are kept and only the empty
            // view is set.
            override fun onBusinessException(exception: Exception, response: AddressListResponse?) {
                emptyView?.let { addressAdapter.setEmptyView(it.build()) }
            }
        })
    }

    private fun doRefresh() {
        getAddressList()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invoice_address
    }

    override fun doLogic() {
        doRefresh()
    }

    /**
     * Runs on the main thread for every posted AddressChangeEvent, reloading the list so it
     * reflects address changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressEvent(message: AddressChangeEvent) {
        doRefresh()
    }

    override fun initPage() {
        setEventBus(true)
        initTitle(getString(R.string.invoice_address_title), showRight = getString(R.string.add))
        // The empty view's button and the title bar's button apply the same check and launch the
        // same screen.
        emptyView = EmptyView(this).setDrawable(R.drawable.empty_address).setDesc("暂无收货地址").setRefreshBtn("新增收货地址") {
            // The limit is inclusive. At a totalCount of 20 only the toast appears, while at 19
            // the add screen opens with the token and the count.
            if(totalCount >= 20 ){
                ToastUtils.showShort("超过地址管理数量上限")
            } else {
                val intent = Intent(this, AddAddressActivity::class.java)
                intent.putExtra("formtoken",formtoken)
                intent.putExtra("totalCount",totalCount)
                startActivity(intent)
            }
        }
        // The add action is the title bar's right button.
        add = findViewById(R.id.common_button1)
        add?.setOnClickListener {
            if(totalCount >= 20 ){
                ToastUtils.showShort("超过地址管理数量上限")
            } else {
                val intent = Intent(this, AddAddressActivity::class.java)
                intent.putExtra("formtoken",formtoken)
                intent.putExtra("totalCount",totalCount)
                startActivity(intent)
            }
        }

        // The position indexes mAddressList, which is the list given to the adapter in
        // getAddressList. All fields of the tapped address are copied into the event before the
        // page finishes.
        addressAdapter.setOnItemClickListener { _, _, position ->
            mAddressList?.let {
                it.get(position)?.let {
                    val addressId = it.addressId
                    val name = it.name
                    val phone = it.phone
                    val region = it.region
                    val address = it.address
                    val phoneDetail = it.phoneDetail
                    val isDefault = it.isDefault
                    val label = it.label
                    val regionIds2 = it.regionIds2
                    EventBus.getDefault().post(InvoiceAddressSelectEvent(addressId,name,phone,region,address,phoneDetail,isDefault,label,regionIds2))
                    finish()
                }
            }

        }
        findViewById<RecyclerView>(R.id.invoice_address_all_rv)?.adapter = addressAdapter
    }

    override fun clickEvent(v: View?) {
    }
}
