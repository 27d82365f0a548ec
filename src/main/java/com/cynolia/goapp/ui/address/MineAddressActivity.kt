/*
 * Shows the user's saved delivery addresses in a list and handles adding, editing, deleting and
 * setting a default. doRefresh loads the list through AddressListRequest and stores the formtoken,
 * the rows and totalCount from the last successful response. The add and edit screens are given
 * those values as extras. Long-pressing a row opens AddressDialogFragment, and EventBus events
 * received on the main thread then send a delete or set-default request, each of which reloads the
 * list on success. AddressChangeEvent only reloads.
 */
package com.cynolia.goapp.ui.address

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChangeEvent
import com.cynolia.goapp.constant.AddressDeleteEvent
import com.cynolia.goapp.constant.AddressSetDefaultEvent
import com.cynolia.goapp.net.request.AddressDeleteRequest
import com.cynolia.goapp.net.request.AddressListRequest
import com.cynolia.goapp.net.request.AddressSetDefaultRequest
import com.cynolia.goapp.net.response.AddressItem
import com.cynolia.goapp.net.response.AddressListResponse
import com.cynolia.goapp.view.EmptyView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地址管理
 */
class MineAddressActivity : BaseActivity() {

    /**
     * Token from the most recent successful list response, passed to the add and edit screens; it
     * stays null until a load succeeds.
     */
    private var formtoken: String? = null

    /**
     * 收货地址
     */
    private var mAddressList: ArrayList<AddressItem>? = null

    /**
     * Set in initPage before its build() result is handed to the adapter, and reused by doRefresh
     * to build the network error view.
     */
    private var emptyView: EmptyView? = null

    /**
     * Stays at -1 until a list load succeeds, and a missing count from the server becomes 0.
     * Because -1 is below the 20 limit in clickEvent, adding is allowed before the first load
     * finishes.
     */
    private var totalCount = -1
    /**
     * Click handlers use holder.layoutPosition to index mAddressList, so the adapter rows and
     * mAddressList must stay in the same order; onSuccess gives both the same addressList.
     */
    private val addressAdapter: BaseQuickAdapter<AddressItem, BaseViewHolder> =
        object : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_mine_address) {
            override fun convert(holder: BaseViewHolder, item: AddressItem) {
                holder.itemView.run {
                    findViewById<TextView>(R.id.item_address_tv_name)?.text = item.name
                    findViewById<TextView>(R.id.item_address_tv_phone)?.text = item.phone
                    findViewById<TextView>(R.id.item_address_tv_area)?.text =
                        "${item.region} ${item.address}"
                    // Only the string "1" shows the default badge; "0", null or any other value
                    // hides it.
                    findViewById<Button>(R.id.item_address_btn_default)?.visibility =
                        if ("1" == item.isDefault) View.VISIBLE else View.GONE
                    // The depot tag is hidden when label is null or empty; otherwise it is shown
                    // with the label as its text.
                    findViewById<TextView>(R.id.item_address_text_depot)?.visibility =
                        if (item.label.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    findViewById<TextView>(R.id.item_address_text_depot)?.text = item.label
                    // The edit icon and the edit text both open the editor for this row;
                    // isFastDoubleClick drops rapid repeat taps so only one editor screen is
                    // started.
                    findViewById<TextView>(R.id.item_address_icon_edit)?.setOnClickListener {
                        if (!ClickUtil.isFastDoubleClick()) {
                            updateAddress(holder.layoutPosition)
                        }
                    }
                    findViewById<TextView>(R.id.item_address_tv_edit)?.setOnClickListener {
                        if (!ClickUtil.isFastDoubleClick()) {
                            updateAddress(holder.layoutPosition)
                        }
                    }
                }
            }
        }

    override fun getLayoutRes(): Int {
        return R.layout.activity_mine_address
    }

    /**
     * All three handlers run on the main thread because they touch views and the adapter; this one
     * just reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressChangeEvent(message: AddressChangeEvent) {
        doRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressDefaultEvent(event: AddressSetDefaultEvent) {
        setDefaultAddress(event.addressId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressDeleteEvent(event: AddressDeleteEvent) {
        deleteAddress(event.addressId)
    }

    override fun initPage() {
        // Registers this screen on the event bus; without it none of the @Subscribe handlers above
        // would be called.
        setEventBus(true)
        initTitle(getString(R.string.account_address_title))
        findViewById<Button>(R.id.mine_address_btn_add)?.setOnClickListener(this)

        emptyView = EmptyView(this).apply {
            setDrawable(R.drawable.empty_address)
            setDesc("暂无收货地址")
            // The empty view's own add button sends the same extras as the toolbar add button,
            // without the 20-address check.
            setRefreshBtn("新增收货地址") {
                startActivity(
                        Intent(this@MineAddressActivity, AddAddressActivity::class.java).apply {
                            putExtra("formtoken", formtoken)
                            putExtra("totalCount", totalCount)
                        }
                )
            }
        }
        addressAdapter.setEmptyView(emptyView!!.build())
        // Position indexes mAddressList. The second argument is true only when the row's isDefault
        // is "0", and a null row gives a null id and false. Returning true consumes the long
        // press.
        addressAdapter.setOnItemLongClickListener { _, _, position ->
            val addressItem = mAddressList?.get(position)
            AddressDialogFragment(addressItem?.addressId, addressItem?.isDefault == "0").show(
                supportFragmentManager,
                "AddressLongClick"
            )
            true
        }
    }

    override fun doLogic() {
        doRefresh()
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.baseTitle_tv_back -> {
                // 左上角返回
                finish()
            }
            R.id.mine_address_btn_add -> {
                // 新增收货地址
                if (totalCount >= 20) {
                    ToastUtils.showShort("超过地址管理数量上限")
                    return
                }
                startActivity(
                        Intent(this, AddAddressActivity::class.java).apply {
                            putExtra("formtoken", formtoken)
                            putExtra("totalCount", totalCount)
                        }
                )
            }
            else -> {}
        }
    }

    /**
     * 更新列表
     */
    private fun doRefresh() {
        val request = AddressListRequest()
        request.request(null, object : BaseCallback<AddressListResponse>() {
            // On network failure the old rows stay; the adapter is attached and the empty view is
            // swapped for an error view whose retry calls doRefresh again.
            override fun onNetworkException(exception: BaseCallback.Exception, t: Throwable) {
                // The adapter is attached here as well as in onSuccess, so the error view appears
                // even when the very first load fails, and its retry calls doRefresh again.
                findViewById<RecyclerView>(R.id.rec_address_list)?.adapter = addressAdapter
                emptyView?.let {
                    addressAdapter.setEmptyView(
                            it.buildNetErrorView { doRefresh() }
                    )
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: AddressListResponse?) {
                // Handled the same way as a network failure, after the base class's own handling:
                // old rows remain and the empty view becomes a retry view.
                super.onBusinessException(exception, response)
                findViewById<RecyclerView>(R.id.rec_address_list)?.adapter = addressAdapter
                emptyView?.let {
                    addressAdapter.setEmptyView(
                            it.buildNetErrorView { doRefresh() }
                    )
                }
            }

            override fun onSuccess(response: AddressListResponse?) {
                // Updated before the null checks below, so a response with no data still replaces
                // the token, possibly with null.
                formtoken = response?.formtoken

                findViewById<RecyclerView>(R.id.rec_address_list)?.adapter = addressAdapter
                response?.data?.run {
                    mAddressList = addressList
                    // The server count is converted with toInt, for example "3" becomes 3, while a
                    // null count becomes 0.
                    this@MineAddressActivity.totalCount = this@run.totalCount?.toInt() ?: 0

                    // The bottom add button is hidden when there are no rows, since the empty view
                    // then offers its own add button.
                    if (!addressList.isNullOrEmpty()) {
                        addressAdapter.setList(addressList)
                        findViewById<Button>(R.id.mine_address_btn_add)?.visibility = View.VISIBLE
                    } else {
                        // A null or empty list clears the adapter, which makes it display the
                        // empty view.
                        addressAdapter.setList(ArrayList())
                        findViewById<Button>(R.id.mine_address_btn_add)?.visibility = View.GONE
                    }
                } ?: run {
                    addressAdapter.setList(ArrayList())
                    findViewById<Button>(R.id.mine_address_btn_add)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 删除地址
     */
    private fun deleteAddress(addressId: String?) {
        // Only the success path shows the server message and reloads; failures fall back to
        // BaseCallback's default handling and the list is left as it was.
        val request = AddressDeleteRequest(addressId)
        request.request(null, object : BaseCallback<BaseResponse?>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
                doRefresh()
            }
        })
    }

    /**
     * 设置默认地址
     */
    private fun setDefaultAddress(addressId: String?) {
        // Same flow as deleteAddress: on success the server message is shown and the list is
        // reloaded, so the default badge moves to the new row.
        val request = AddressSetDefaultRequest(addressId)
        request.request(null, object : BaseCallback<BaseResponse?>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
                doRefresh()
            }
        })
    }

    /**
     * 编辑地址
     */
    private fun updateAddress(position: Int) {
        // Nothing happens if no list has loaded yet, because mAddressList is then null.
        val addressItem = mAddressList?.get(position)
        addressItem?.let { item ->
            val accountAddressId = item.addressId
            val name = item.name
            val phone = item.phone
            val phoneDetail = item.phoneDetail
            val region = item.region
            val address = item.address
            val label = item.label
            val isDefault = item.isDefault
            val regionIds0 = item.regionIds0
            val regionIds1 = item.regionIds1
            val regionIds2 = item.regionIds2

            // Each field of the row is sent as a separate string extra, together with the
            // formtoken from the last refresh, rather than as the AddressItem itself.
            startActivity(
                    Intent(this, EditAddressActivity::class.java).apply {
                        putExtra("formtoken", formtoken)
                        putExtra("accountAddressId", accountAddressId)
                        putExtra("name", name)
                        putExtra("phone", phone)
                        putExtra("phoneDetail", phoneDetail)
                        putExtra("region", region)
                        putExtra("address", address)
                        putExtra("label", label)
                        putExtra("isDefault", isDefault)
                        putExtra("regionIds0", regionIds0)
                        putExtra("regionIds1", regionIds1)
                        putExtra("regionIds2", regionIds2)
                    },
            )
        }
    }
}
