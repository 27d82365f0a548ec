/*
 * Lets the user edit one saved delivery address and submit it. initPage reads the address fields
 * and three region ids from intent extras. doLogic then fills the form from those extras through
 * loadData, or, when no detail address was passed, fetches the address by its id and fills the
 * form once the reply arrives. The four select* fields hold the region choice: loadData seeds them
 * from the region text, the picker dialog overwrites them, and clickRight turns them into the
 * request's region id and comma-joined id list. On save, clickRight validates the form, sends the
 * edit request, posts an event whose type depends on fromPage, and closes the screen.
 */
package com.cynolia.goapp.ui.address

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.inputmethod.InputMethodManager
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
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChangeEvent
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.model.address.EditAddressBody
import com.cynolia.goapp.net.request.AddressEditRequest
import com.cynolia.goapp.net.request.AddressSingleRequest
import com.cynolia.goapp.net.request.RegionRequest
import com.cynolia.goapp.net.response.AddressSingleResponse
import com.cynolia.goapp.net.response.RegionListResponse
import com.cynolia.goapp.util.MyUtils

import org.greenrobot.eventbus.EventBus

/**
 * The activity is the region picker's DataLoadPresenter, so each region list the dialog needs is
 * fetched through onAddressDataLoad.
 */
class EditAddressActivity : BaseActivity(), DataLoadPresenter {
    /**
     * Written to SP under "SubmitFormtoken" just before the edit request is sent.
     */
    private var formtoken: String? = null
    private var name: String? = null
    private var phone: String? = null
    /**
     * The phone value sent back unchanged when the user keeps the phone shown in the form.
     */
    private var phoneDetail: String? = null
    private var region: String? = null
    private var address: String? = null
    private var label: String? = null
    private var isDefault: String? = null
    private var regionIds0: String? = null
    private var regionIds1: String? = null
    private var regionIds2: String? = null
    private var regionIds: String? = null
    /**
     * Set in clickRight to 1 when a new phone was typed and 0 otherwise, and sent as isEdit.
     */
    private var isPhoneEditInt = 0
    /**
     * Only the value "OrderConfirm" changes behaviour: it makes a successful save post
     * AddressChooseEvent instead of AddressChangeEvent.
     */
    private var fromPage: String? = null
    private var commitPhoneDetail: String? = null
    private var accountAddressId: String? = null
    /**
     * Built once in initPage and handed to every picker dialog opened from clickEvent.
     */
    private var mSelectListener: OnAddressSelectedListener? = null

    override fun initPage() {
        initTitle(getString(R.string.address_edit_title), null, getString(R.string.save), null, false, 0)

        val intent = intent
        fromPage = intent.getStringExtra("fromPage")
        formtoken = intent.getStringExtra("formtoken")
        accountAddressId = intent.getStringExtra("accountAddressId")
        name = intent.getStringExtra("name")
        phone = intent.getStringExtra("phone")
        phoneDetail = intent.getStringExtra("phoneDetail")
        region = intent.getStringExtra("region")
        address = intent.getStringExtra("address")
        label = intent.getStringExtra("label")
        isDefault = intent.getStringExtra("isDefault")
        regionIds0 = intent.getStringExtra("regionIds0")  //省ID
        regionIds1 = intent.getStringExtra("regionIds1")  //市ID
        regionIds2 = intent.getStringExtra("regionIds2")  //区ID

        // Empty ids become "0" so the toInt calls in loadData give 0 instead of throwing. A null
        // province or city id stays null and yields a null regionId, while a null district id also
        // becomes "0".
        if (regionIds0 != null && regionIds0!!.isEmpty()) {
            regionIds0 = "0"
        }
        if (regionIds1 != null && regionIds1!!.isEmpty()) {
            regionIds1 = "0"
        }
        if (regionIds2.isNullOrEmpty()) {
            regionIds2 = "0"
        }

        val switchCompat = findViewById<SwitchCompat>(R.id.edit_address_switch)
        // The switch is checked only for the exact string "1", so null or any other value leaves
        // it off.
        switchCompat?.isChecked = isDefault == ("1")

        //地区选择监听器
        mSelectListener = object : OnAddressSelectedListener {
            override fun onAddressSelected(province: Region?, city: Region?, county: Region?, street: Region?) {
                val proName = province?.regionName ?: ""
                val cityName = city?.regionName ?: ""
                val countyName = county?.regionName ?: ""
                // Joins the non-empty names with single spaces, e.g. province "A", empty city and
                // county "C" give "A C".
                regionIds = proName + (if (cityName.isEmpty()) "" else " $cityName") + (if (countyName.isEmpty()) "" else " $countyName")
                val editAddressTextArea = findViewById<TextView>(R.id.edit_address_text_area)
                editAddressTextArea?.text = regionIds
                // Stored so the next dialog opens preselected and so clickRight sends these
                // regions' ids.
                selectProvince = province
                selectCity = city
                selectDistrict = county
                selectStreet = street
            }
        }

        val etPhone = findViewById<EditText>(R.id.edit_address_et_phone)
        // On focus, a phone text containing '*' is cleared, so the user types a whole new number
        // instead of editing the shown one.
        etPhone?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val et = findViewById<EditText>(R.id.edit_address_et_phone)
                if (et?.text.toString().contains("*")){
                    findViewById<EditText>(R.id.edit_address_et_phone)?.setText("")
                }
            }
        }

        val addAddressLl = findViewById<LinearLayout>(R.id.add_address_ll_area)
        // The activity is passed as the click listener, and clickEvent below handles this row's
        // id.
        addAddressLl?.setOnClickListener(this)
    }

    override fun doLogic() {
        // A non-empty address extra means the caller passed every field, so no request is made.
        if (!address.isNullOrEmpty()) {
            loadData()
        } else {
            // With a null id, getAddressInfo does nothing and the form stays empty.
            getAddressInfo(accountAddressId)
        }
    }

    /**
     * 填充数据
     */
    private fun loadData() {
        val etName = findViewById<EditText>(R.id.edit_address_et_name)
        etName?.setText(name)
        val etPhone = findViewById<EditText>(R.id.edit_address_et_phone)
        etPhone?.setText(phone)
        val etDetailAddress = findViewById<EditText>(R.id.edit_address_et_area_details)
        etDetailAddress?.setText(address)
        val etFlag = findViewById<EditText>(R.id.edit_address_et_flag)
        etFlag?.setText(label)

        // Commas become spaces so the split below finds the parts, e.g. "P,C,D" becomes "P C D".
        if (region != null && region!!.contains(",")) {
            region = region!!.replace(",", " ")
        }
        val editAddressTextArea = findViewById<TextView>(R.id.edit_address_text_area)
        editAddressTextArea?.text = region

        var ss: Array<String>?
        try {
            // Splits on runs of whitespace and drops trailing empty parts, so "P C D" gives three
            // parts: province, city and district.
            ss = region?.let { Regex("\\s+").split(it).dropLastWhile { part -> part.isEmpty() }.toTypedArray() }
            val length = ss?.size ?: 0
            if (length >= 1) {
                // A non-numeric id string makes toInt throw, which lands in the catch below.
                selectProvince = Region(parentId = null, regionId = regionIds0?.toInt(), regionName = ss?.get(0))
            }
            if (length >= 2) {
                selectCity = Region(parentId = null, regionId = regionIds1?.toInt(), regionName = ss?.get(1))
            }
            // A district is kept only when three parts exist. With fewer parts the district is
            // cleared and the parsed province and city stay as the picker's preselection.
            if (length >= 3) {
                selectDistrict = Region(parentId = null, regionId = regionIds2?.toInt(), regionName = ss?.get(2))
            } else {
                selectDistrict = null
            }
        } catch (e: Exception) {
            // Clearing the area text makes clickRight stop at the "请选择所在地区" check until a region
            // is picked in the dialog.
            editAddressTextArea?.text = ""
            LogUtils.e("EditAddress-Error-->", e.message)
        }
    }

    /**
     * Shared region state: read by the dialog as its preselection, by getRegionIds and the
     * regionId in clickRight, and by the AddressChooseEvent.
     */
    var selectProvince: Region? = null
    var selectCity: Region? = null
    var selectDistrict: Region? = null
    var selectStreet: Region? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_address
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Nothing to hide when no view has focus.
        if (!imm.isActive || this.currentFocus == null) {
            return
        }
        if (this.currentFocus!!.windowToken != null) {
            imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * Save button handler. It reads the current form values, not the fields loaded from the intent
     * or server.
     */
    override fun clickRight() {
        val etName = findViewById<EditText>(R.id.edit_address_et_name)
        val str_name = etName?.text.toString()

        val etPhone = findViewById<EditText>(R.id.edit_address_et_phone)
        val str_phone = etPhone?.text.toString()

        val editAddressTextArea = findViewById<TextView>(R.id.edit_address_text_area)
        val str_address_area = editAddressTextArea?.text.toString()

        val etAddressDetail = findViewById<EditText>(R.id.edit_address_et_area_details)
        val str_address_detail = etAddressDetail?.text.toString()

        val etFlag = findViewById<EditText>(R.id.edit_address_et_flag)
        val str_flag = etFlag?.text.toString()

        val switchCompat = findViewById<SwitchCompat>(R.id.edit_address_switch)
        val defaultFlag = if (switchCompat!=null && switchCompat.isChecked) "1" else "0"

        // Checks run in this order. The first failing one shows a toast and returns, so nothing is
        // sent.
        if (str_name.isEmpty()) {
            ToastUtils.showShort("请填写收件人姓名")
            return
        }
        if (str_name.length > 16) {
            ToastUtils.showShort("收件人不能超过16个字")
            return
        }
        if (MyUtils.isNumber(str_name)) {
            ToastUtils.showShort("收件人不能为纯数字组合")
            return
        }

        if (str_phone.isEmpty()) {
            ToastUtils.showShort("请填写联系方式")
            return
        }

        // A phone equal to the loaded one passes even if isMobile rejects it, which lets an
        // unchanged display form of the number through.
        if ((!StringUtil.isMobile(str_phone)) && phone != str_phone) {
            ToastUtils.showShort("请填写正确的联系方式")
            return
        }

        if (str_address_area.isEmpty()) {
            ToastUtils.showShort("请选择所在地区")
            return
        }
        if (str_address_detail.isEmpty()) {
            ToastUtils.showShort("请填写收件人详细地址")
            return
        }
        if (str_address_detail.length > 75) {
            ToastUtils.showShort("详细地址不能超过75个字")
            return
        }
        if (MyUtils.isNumber(str_address_detail)) {
            ToastUtils.showShort("详细地址不能为纯数字组合")
            return
        }
        if (str_flag.length > 5) {
            ToastUtils.showShort("标签不能超过5个字")
            return
        }

        // If the loaded phone was "138****0000" and the field still holds it, the stored
        // phoneDetail is sent with isEdit 0. A newly typed number is sent as it is, with isEdit 1.
        if (phoneDetail == str_phone || phone == str_phone) {
            commitPhoneDetail = phoneDetail
            isPhoneEditInt = 0
        } else {
            commitPhoneDetail = str_phone
            isPhoneEditInt = 1
        }

        val editAddressBody = EditAddressBody()
        // The district's id, or 0 when no district is selected or it has no id.
        editAddressBody.regionId = if (selectDistrict != null && selectDistrict!!.regionId != null) {
            selectDistrict!!.regionId!!
        } else {
            0
        }
        editAddressBody.accountAddressId = accountAddressId?.toInt() ?: 0
        editAddressBody.regionIds = getRegionIds()
        editAddressBody.regionName = str_address_area
        editAddressBody.accountName = str_name
        editAddressBody.addressInfo = str_address_detail
        editAddressBody.phone = commitPhoneDetail
        // defaultFlag is always "1" or "0", so this parse cannot fail.
        editAddressBody.isDefault = Integer.parseInt(defaultFlag)
        editAddressBody.isEdit = isPhoneEditInt
        editAddressBody.postcode=""
        editAddressBody.label = str_flag
        SP.save("SubmitFormtoken", formtoken)
        // The body is also captured by the callback, so the posted event carries exactly what was
        // sent.
        AddressEditRequest().request(editAddressBody, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
                // A caller marked "OrderConfirm" gets the saved address with a hidden-centre phone
                // plus the raw phone. Every other caller gets a bare change notice.
                if (fromPage == "OrderConfirm") {
                    EventBus.getDefault().post(
                        AddressChooseEvent(
                            editAddressBody.accountAddressId.toString(),
                            editAddressBody.accountName,
                            StringUtil.phoneHideCenter(editAddressBody.phone),
                            editAddressBody.regionName,
                            editAddressBody.addressInfo,
                            editAddressBody.phone,
                            editAddressBody.isDefault.toString(),
                            editAddressBody.label,
                            selectProvince?.regionId?.toString(),
                            selectCity?.regionId?.toString(),
                            selectDistrict?.regionId?.toString()
                        )
                    )
                } else {
                    EventBus.getDefault().post(AddressChangeEvent())
                }
                // The screen closes only on success; a business error leaves the form open for
                // correction.
                finish()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                // Status "2070" shows the server message in a dialog with only the "我知道了" button;
                // other errors show it as a toast.
                if (response?.status == "2070") {
                    XDialog(this@EditAddressActivity).setTitle(response.message).setCancelText("").setEnterText("我知道了").build()
                } else {
                    ToastUtils.showShort(response?.message)
                }
            }
        })

    }

    /**
     * Always gives three comma-separated slots, with an empty slot for a missing id, e.g. province
     * 11, no city and district 1101 give "11,,1101".
     */
    private fun getRegionIds(): String {
        val sb = StringBuilder().apply {
            append(selectProvince?.regionId ?: "").append(',')
            append(selectCity?.regionId ?: "").append(',')
            append(selectDistrict?.regionId ?: "")
        }
        return sb.toString() //1,2,3
    }

    override fun clickEvent(v: View?) {
        // The area row is the only view handled here.
        when (v?.id) {
            R.id.add_address_ll_area -> {
                hideKeyboard()
                AddressSelectDialog(this).apply {
                    setAddressSelectListener(mSelectListener)
                    setDataLoadPresenter(this@EditAddressActivity)
                    // Opens the picker on the current selection, which is either parsed by
                    // loadData or picked in an earlier dialog.
                    setDefaultRegion(selectProvince, selectCity, selectDistrict, selectStreet)
                    show(supportFragmentManager, "SelectAddress")
                }
            }
        }
    }

    /**
     * Fetches the children of parentId and returns them to the dialog as a message whose what is
     * type and whose obj is the list. On a null response, null data or a failed request, no
     * message is sent.
     */
    override fun onAddressDataLoad(parentId: String?, type: Int, handler: Handler) {
        RegionRequest(parentId).request(null, object : BaseCallback<RegionListResponse>() {
            override fun onSuccess(response: RegionListResponse?) {
                if (response != null && response.data != null) {
                    handler.sendMessage(Message.obtain(handler, type, response.data))
                }
            }
        })
    }

    /**
     * Loads one address by id and refills the same fields that initPage reads from the intent. A
     * null id sends no request.
     */
    private fun getAddressInfo(addressInd: String?) {
        if (addressInd != null) {
            AddressSingleRequest(addressInd).request(null, object : BaseCallback<AddressSingleResponse>() {
                override fun onSuccess(response: AddressSingleResponse?) {
                    if (response != null && response.data != null) {
                        val data = response.data
                        name = data?.accountName
                        phone = data?.phone
                        phoneDetail = data?.phoneDetail
                        region = data?.regionName
                        address = data?.addressInfo
                        label = data?.label
                        isDefault = data?.isDefault?.toString()
                        regionIds0 = data?.regionIds0
                        regionIds1 = data?.regionIds1
                        regionIds2 = data?.regionIds2

                        // Same id normalization as in initPage, so loadData parses ids from either
                        // source the same way.
                        if (regionIds0 != null && regionIds0!!.isEmpty()) {
                            regionIds0 = "0"
                        }
                        if (regionIds1 != null && regionIds1!!.isEmpty()) {
                            regionIds1 = "0"
                        }
                        if (regionIds2.isNullOrEmpty()) {
                            regionIds2 = "0"
                        }

                        val switchCompat = findViewById<SwitchCompat>(R.id.edit_address_switch)
                        switchCompat?.isChecked = isDefault == "1"
                        // Runs only after every field is refilled, because loadData reads them.
                        loadData()
                    }
                }
            })
        }
    }
}
