/*
 * Lists the user's saved addresses and lets them pick one, edit one or add a new one. The picked
 * address is reported through EventBus. initPage sets the title, reads the already chosen address
 * id, installs the empty view and the adapter, and registers for events. doLogic then loads the
 * list through AddressListRequest, and an AddressChangeEvent reloads it. Each successful load
 * stores formtoken and totalCount, which the add and edit screens receive, so they always get the
 * values from the latest load. Tapping a row posts AddressChooseEvent and closes this screen.
 */
package com.cynolia.goapp.ui.address

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChangeEvent
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.net.request.AddressListRequest
import com.cynolia.goapp.net.response.AddressItem
import com.cynolia.goapp.net.response.AddressListResponse
import com.cynolia.goapp.view.EmptyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseAddressActivity : BaseActivity() {
    /**
     * Set only by a successful load and null before it; it is passed unchanged to the add and edit
     * screens.
     */
    private var formtoken: String? = null
    /**
     * Stays -1 until the first load finishes; a response without a count sets it to 0. It is
     * handed to the add screen.
     */
    private var totalCount: Int = -1    // 总数

    /**
     * Read from the "commitAddressId" extra and compared with each row's addressId to decide which
     * row's checkbox is ticked.
     */
    private var commitAddressId: String? = null  // 提交的地址id

    private var emptyView: EmptyView? = null
    private val addressAdapter = object :
        BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_choose_address) {
        // Binds one row. Region and address are joined with no separator, so region "A" and
        // address "B" show as "AB".
        override fun convert(holder: BaseViewHolder, item: AddressItem) {
            holder.itemView.findViewById<TextView>(R.id.item_choose_address_tv_name)?.text =
                item.name
            holder.itemView.findViewById<TextView>(R.id.item_choose_address_tv_phone)?.text =
                item.phone
            holder.itemView.findViewById<TextView>(R.id.item_choose_address_tv_area)?.text =
                item.region + item.address

            // The default badge shows only when isDefault is exactly the string "1"; any other
            // value hides it.
            holder.itemView.findViewById<Button>(R.id.item_choose_address_btn_default)?.visibility =
                if (item.isDefault == "1") View.VISIBLE else View.GONE

            // The label view is hidden when label is null or empty, and visible otherwise.
            holder.itemView.findViewById<TextView>(R.id.item_choose_address_text_depot)?.visibility =
                if ((item.label.isNullOrEmpty().not())) View.VISIBLE else View.GONE

            // A present label is padded with four spaces on each side to widen its tag; an absent
            // one gets two spaces while hidden.
            holder.itemView.findViewById<TextView>(R.id.item_choose_address_text_depot)?.text =
                if ((item.label.isNullOrEmpty().not())) "    " + item.label + "    " else "  "
            holder.itemView.findViewById<CheckBox>(R.id.item_choose_address_checked)?.isChecked =
                commitAddressId == item.addressId

            // 选中地址item
            holder.itemView.setOnClickListener {
                // The position is read from layoutPosition at click time rather than captured at
                // bind time. ClickUtil drops rapid repeated taps.
                if (ClickUtil.isFastDoubleClick().not()) {
                    selectAddress(holder.layoutPosition)
                }
            }

            holder.itemView.findViewById<TextView>(R.id.item_choose_address_icon_edit)
                ?.setOnClickListener {
                    if (ClickUtil.isFastDoubleClick().not()) {
                        editAddress(holder.layoutPosition)
                    }
                }

            holder.itemView.findViewById<TextView>(R.id.item_choose_address_tv_edit)?.setOnClickListener {
                if (ClickUtil.isFastDoubleClick().not()) {
                    editAddress(holder.layoutPosition)
                }
            }
        }
    }

    /**
     * Delivered on the main thread because the reload it starts ends by updating the adapter. It
     * only fires after setEventBus(true) in initPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressEvent(message: AddressChangeEvent) {
        doRefresh()
    }

    override fun initPage() {
        setEventBus(true)
        initTitle(
            getString(R.string.choose_address_title),
            showRight = getString(R.string.add)
        )
        commitAddressId = intent.getStringExtra("commitAddressId")
        emptyView = EmptyView(this).apply {
            setDrawable(R.drawable.empty_address)
            setDesc("暂无收货地址")
            setRefreshBtn("")
        }
        // emptyView was assigned just above, so the !! cannot fail here.
        addressAdapter.setEmptyView(emptyView!!.build())
        findViewById<RecyclerView>(R.id.choose_address_all_rv)?.adapter = addressAdapter
    }

    override fun doLogic() {
        doRefresh()
    }

    override fun clickRight() {
        val intent = Intent(this, AddAddressActivity::class.java)
        intent.putExtra("formtoken", formtoken)
        intent.putExtra("totalCount", totalCount)
        startActivity(intent)
    }

    private fun doRefresh() {
        // Only onSuccess is overridden, so a failed request leaves the current list and stored
        // token as they were.
        AddressListRequest().request(null, object : BaseCallback<AddressListResponse>(false) {
            override fun onSuccess(response: AddressListResponse?) {
                formtoken = response?.formtoken
                totalCount = response?.data?.totalCount?.toInt() ?: 0
                // An empty list is turned into null before setList, so the adapter shows the empty
                // view.
                addressAdapter.setList(response?.data?.addressList?.let {
                    if (it.isNotEmpty()) {
                        it
                    } else null
                })
            }
        })
    }

    private fun editAddress(position: Int) {
        // The guard only checks that the list is non-empty; the position comes from the clicked
        // holder.
        addressAdapter.data.takeIf { it.size > 0 }?.let {
            it[position].run {
                val intent = Intent(this@ChooseAddressActivity, EditAddressActivity::class.java)
                intent.putExtra("formtoken", formtoken)
                // The row's addressId is sent under the key "accountAddressId", while every other
                // field keeps its own name as the key.
                intent.putExtra("accountAddressId", addressId)
                intent.putExtra("name", name)
                intent.putExtra("phone", phone)
                intent.putExtra("phoneDetail", phoneDetail)
                intent.putExtra("region", region)
                intent.putExtra("address", address)
                intent.putExtra("label", label)
                intent.putExtra("isDefault", isDefault)
                intent.putExtra("regionIds0", regionIds0)
                intent.putExtra("regionIds1", regionIds1)
                intent.putExtra("regionIds2", regionIds2)
                startActivity(intent)
            }
        }
    }

    private fun selectAddress(position: Int) {
        addressAdapter.data.takeIf { it.size > 0 }?.run {
            get(position).run {
                // The argument order must match AddressChooseEvent's constructor.
                EventBus.getDefault().post(
                    AddressChooseEvent(
                        addressId,
                        name,
                        phone,
                        region,
                        address,
                        phoneDetail,
                        isDefault,
                        label,
                        regionIds0,
                        regionIds1,
                        regionIds2
                    )
                )
                // Finishing right after posting returns the user to the previous screen with the
                // choice applied.
                finish()
            }
        }
    }


    override fun getLayoutRes(): Int = R.layout.activity_choose_address
    override fun clickEvent(view: View?) {
    }
}
