/*
 * Collects a recipient's name, phone, region and detailed address, checks them, and submits them
 * to the server as an AddAddressBody. Region picking goes through AddressSelectDialog: tapping the
 * area row opens it with this activity as its DataLoadPresenter, so each region level is fetched
 * here and handed back through the dialog's Handler. The selection listener then writes the chosen
 * regions into the select fields and the area text, and the save button reads them. Before each
 * submit the form token is saved under SubmitFormtoken. Success posts AddressChangeEvent and
 * closes the screen, while a business error fetches a fresh token for the next attempt.
 */
package com.cynolia.goapp.ui.address

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.addressselect.AddressSelectDialog
import com.bese.widget.addressselect.DataLoadPresenter
import com.bese.widget.addressselect.OnAddressSelectedListener
import com.bese.widget.addressselect.Region
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChangeEvent
import com.cynolia.goapp.model.address.AddAddressBody
import com.cynolia.goapp.net.request.AddressAddRequest
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.RegionRequest
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.RegionListResponse
import com.cynolia.goapp.util.MyUtils

import org.greenrobot.eventbus.EventBus

class AddAddressActivity : BaseActivity(), DataLoadPresenter {

    var selectProvince: Region? = null//选中省份
    var selectCity: Region? = null//选中城市
    var selectDistrict: Region? = null//选中区域
    var selectStreet: Region? = null//选中街道

    private var mSelectListener: OnAddressSelectedListener? = null//地址选中回调

    /**
     * Holds -1 when the launching intent carries no "totalCount" extra; with no address yet (0 or
     * -1) the default-address switch starts on.
     */
    private var totalCount = 0 //用来控制默认地址开关是否选中
    private var formtoken: String? = null  //提交表单token

    override fun initPage() {
        initTitle(getString(R.string.address_add_title))

        // Both values come from the launching intent, and the form token starts out null when the
        // extra is absent.
        intent.also {
            formtoken = it.getStringExtra("formtoken")
            totalCount = it.getIntExtra("totalCount", -1)
        }

        // The switch is on for a user's first address (count 0) or when no count is passed (-1).
        findViewById<SwitchCompat>(R.id.add_address_switch)?.isChecked = totalCount <= 0
        findViewById<LinearLayout>(R.id.add_address_ll_area)?.setOnClickListener(this)
        findViewById<Button>(R.id.add_address_btn_save)?.setOnClickListener(this)

        // Joins only the non-empty names with single spaces, so p="A", c="" and d="C" give "A C".
        // The four regions it keeps seed the dialog the next time it opens and supply regionId and
        // regionIds on save.
        mSelectListener = object : OnAddressSelectedListener {
            override fun onAddressSelected(p: Region?, c: Region?, d: Region?, s: Region?) {
                val province: String = p?.regionName ?: ""
                val city = c?.regionName ?: ""
                val district = d?.regionName ?: ""
                val area = province + (if (city.isEmpty()) "" else " $city") + (if (district.isEmpty()) "" else " $district")
                findViewById<TextView>(R.id.add_address_text_area)?.text = area
                selectProvince = p
                selectCity = c
                selectDistrict = d
                selectStreet = s
            }
        }

        findViewById<LinearLayout>(R.id.add_address_ll_area)?.setOnClickListener(this)
    }

    override fun doLogic() {

    }

    /**
     * The dialog calls this for each level it needs, passing the parent id and a level type. The
     * child list is returned as the Message obj with type as its what, so the dialog can tell
     * which level arrived. A null response or null list sends nothing, and no failure callback is
     * overridden.
     */
    override fun onAddressDataLoad(
        parentId: String?,
        type: Int,
        handler: Handler
    ) {
        RegionRequest(parentId).request(null, object : BaseCallback<RegionListResponse>() {
            override fun onSuccess(data: RegionListResponse?) {
                data?.data?.also { handler.sendMessage(Message.obtain(handler, type, it)) }
            }
        })
    }

    /**
     * Handles clicks from both the area row and the save button, which initPage registers with
     * this activity as the listener.
     */
    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.add_address_btn_save -> {
                val name = findViewById<EditText>(R.id.add_address_et_name)?.text.toString()
                val phone = findViewById<EditText>(R.id.add_address_et_phone)?.text.toString()
                val areaDetail = findViewById<TextView>(R.id.add_address_text_area)?.text.toString()
                val detail = findViewById<EditText>(R.id.add_address_et_area_details)?.text.toString()
                val tag = findViewById<EditText>(R.id.add_address_et_flag)?.text.toString()
                val setDefault: Int =
                    if (findViewById<SwitchCompat>(R.id.add_address_switch)?.isChecked == true) 1 else 0

                // Checks run in this order and the first failure shows its toast and returns, so
                // the user sees only one problem per tap.
                if (name.isEmpty()) {
                    ToastUtils.showShort("请填写收件人姓名")
                    return
                }
                // Counts characters, so a 16-character name passes and a 17-character one is
                // rejected.
                if (name.length > 16) {
                    ToastUtils.showShort("收件人不能超过16个字")
                    return
                }
                if(MyUtils.isNumber(name)){
                    ToastUtils.showShort("收件人不能为纯数字组合")
                    return
                }
                if (phone.isEmpty()) {
                    ToastUtils.showShort("请填写联系方式")
                    return
                }
                if (!StringUtil.isMobile(phone)) {
                    ToastUtils.showShort("请填写正确的联系方式")
                    return
                }
                // This tests the text shown in the area row, which only the selection listener
                // sets in this code.
                if (areaDetail.isEmpty()) {
                    ToastUtils.showShort("请选择所在地区")
                    return
                }
                if (detail.isEmpty()) {
                    ToastUtils.showShort("请填写收件人详细地址")
                    return
                }
                if (detail.length > 75) {
                    ToastUtils.showShort("详细地址不能超过75个字")
                    return
                }
                if (MyUtils.isNumber(detail)) {
                    ToastUtils.showShort("详细地址不能为纯数字组合")
                    return
                }
                // The tag is optional: an empty tag passes, and only more than 5 characters is
                // rejected.
                if (tag.length > 5) {
                    ToastUtils.showShort("标签不能超过5个字")
                    return
                }

                val param = AddAddressBody().apply {
                    // Only the district's id is used here, and it falls back to 0 when no district
                    // is selected.
                    regionId = selectDistrict?.regionId?.toString()?.toInt() ?: 0
                    regionIds = getRegionIds()
                    regionName = areaDetail
                    accountName = name
                    addressInfo = detail
                    setPhone(phone)
                    isDefault = setDefault
                    postcode = "123456"
                    label = tag

                }
                // The current token is stored right before each submit, so after refreshFormToken
                // replaces formtoken the next tap stores the new value.
                SP.save("SubmitFormtoken", formtoken)
                AddressAddRequest().request(param, object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(data: BaseResponse?) {
                        ToastUtils.showShort(data?.message)
                        // Lets any EventBus subscriber know that the address list changed before
                        // this screen closes.
                        EventBus.getDefault().post(AddressChangeEvent())
                        finish()
                    }

                    override fun onBusinessException(
                        e: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        // The screen stays open with its input intact, and the user must tap save
                        // again to resubmit with the refreshed token.
                        refreshFormToken()
                    }
                })
            }

            R.id.add_address_ll_area -> {
                // A new dialog is built on every tap, seeded with the previous selection so that
                // choices carry over.
                AddressSelectDialog(this)
                    .setAddressSelectListener(mSelectListener)
                    .setDataLoadPresenter(this)
                    .setDefaultRegion(selectProvince, selectCity, selectDistrict, selectStreet)
                    .show(supportFragmentManager, "SelectAddress")
            }
        }
    }

    //获取用逗号分隔的省市区id
    private fun getRegionIds(): String {
        // Province, city and district ids joined by commas, for example 11, 1101 and 110105 give
        // "11,1101,110105".
        return "${selectProvince?.regionId},${selectCity?.regionId},${selectDistrict?.regionId}"
    }

    /**
     * 业务异常时，刷新formToken
     */
    private fun refreshFormToken() {
        FormTokenRequest().request(null, object : BaseCallback<FormTokenResponse>() {
            override fun onSuccess(data: FormTokenResponse?) {
                // Overwrites the token that the next save will store, and it becomes null if the
                // response is null.
                formtoken = data?.formtoken
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_address
    }

}
