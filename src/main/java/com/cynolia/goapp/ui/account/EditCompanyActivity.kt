/*
 * Lets a user edit and resubmit company certification details: name, company type, region, street
 * address, a three-in-one licence switch and five groups of certificate photos. On start it loads
 * the saved company record and the company-type tree from the server, fills the form and the
 * picker helpers from them, and keeps the record's form token in SP. Picked photos go from the
 * gallery result through Luban compression into UploadPhotoRequest, and upload progress is shown
 * on the first picker. Submitting runs local checks, then a name-uniqueness request, and only then
 * the edit request built from submitList, companyCommitId and regionId. The picker type numbers 1
 * to 5 tie the helpers, SELECT_TYPE and the certificate type codes together.
 */
package com.cynolia.goapp.ui.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.SP
import com.bese.widget.addressselect.AddressSelectDialog
import com.bese.widget.addressselect.DataLoadPresenter
import com.bese.widget.addressselect.OnAddressSelectedListener
import com.bese.widget.addressselect.Region
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.luban.Luban
import com.luban.OnCompressListener
import com.rallanor.BaseCallback
import com.rallanor.upload.ProcessCallback
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AccountRefreshEvent
import com.cynolia.goapp.constant.AuthRefreshEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.db.DBData
import com.cynolia.goapp.model.db.CompanyValue
import com.cynolia.goapp.net.request.CompanyMessageRequest
import com.cynolia.goapp.net.request.CompanyMsgEditRequest
import com.cynolia.goapp.net.request.CompanyTypeRequest
import com.cynolia.goapp.net.request.CompanyUniqueCheckRequest
import com.cynolia.goapp.net.request.EditCompanyBody
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.RegionRequest
import com.cynolia.goapp.net.request.UploadPhotoRequest
import com.cynolia.goapp.net.response.AccountCertificate
import com.cynolia.goapp.net.response.CompanyInfoSubmitResponse
import com.cynolia.goapp.net.response.CompanyMessageResponse
import com.cynolia.goapp.net.response.CompanyNameUniqueResponse
import com.cynolia.goapp.net.response.CompanyType
import com.cynolia.goapp.net.response.CompanyTypeResponse
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.util.ChooseCompanyUtil
import com.cynolia.goapp.util.picpicker.PicSelectContact
import com.cynolia.goapp.util.picpicker.PicSelectHelper
import com.cynolia.goapp.util.picpicker.PicSelectMultiAddHelper

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * Is passed as the PicSelectContact to each picker helper and as the DataLoadPresenter to the
 * address dialog, so the pickers and the dialog reach back into this activity through those
 * interface methods.
 */
class EditCompanyActivity: BaseActivity(), PicSelectContact, DataLoadPresenter {

    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_company
    }

    /**
     * Picker helpers keyed by type 1 to 5; the same numbers come back in SELECT_TYPE and select
     * the certificate type code in onActivityResult. Only the first is a multi-add helper, and its
     * slots are addressed by position.
     */
    private var mPickerOneHelper : PicSelectMultiAddHelper? = null
    private var mPickerTwoHelper : PicSelectHelper? = null
    private var mPickerThreeHelper : PicSelectHelper? = null
    private var mPickerFourHelper : PicSelectHelper? = null
    private var mPickerFiveHelper : PicSelectHelper? = null
    private var mSelectListener: OnAddressSelectedListener? = null
    /**
     * regionIds holds only the comma-joined text shown on screen; regionId is the county id that
     * submit sends.
     */
    private var regionIds :String? = null
    private var regionId :String? = null

    /**
     * Last chosen address levels, handed back to the dialog as its default selection so it reopens
     * at the user's previous choice.
     */
    var selectProvince: Region? = null
    var selectCity: Region? = null
    var selectDistrict: Region? = null
    var selectStreet: Region? = null
    override fun initPage() {
        initTitle(getString(R.string.account_edit_company_title), null, "提交")
        // Types 2 to 5 accept one picture at first; the limit for type 1 follows the three-in-one
        // switch, and the limit for type 5 grows in onActivityResult.
        mPickerOneHelper = PicSelectMultiAddHelper(this,1)//营业执照
        mPickerTwoHelper = PicSelectHelper(this, 2).apply { setPickerLimit(1) }//一般纳税人证明
        mPickerThreeHelper = PicSelectHelper(this, 3).apply { setPickerLimit(1) }//中医机构备案登记证书
        mPickerFourHelper = PicSelectHelper(this, 4).apply { setPickerLimit(1) }//动物诊疗许可证
        mPickerFiveHelper = PicSelectHelper(this, 5).apply { setPickerLimit(1) }//其他

        val mLedPicLayPicText = findViewById<LinearLayout>(R.id.layout_pic_text)
        // Hidden at start; the switch listener and doRefresh later set its visibility from the
        // three-in-one state.
        mLedPicLayPicText?.visibility = View.GONE

        // pageFrom decides where the exit confirmation and a successful submit lead; an iconType
        // of "fork" swaps the back glyph.
        companyStatus = intent .getStringExtra("companyStatus")
        iconType = intent.getStringExtra("iconType")
        pageFrom = intent.getStringExtra("pageFrom")
        if ("fork" == iconType) {
            findViewById<TextView>(R.id.common_back_button)?.setText(R.string.fonts_fork_icon)
        } else {
            findViewById<TextView>(R.id.common_back_button)?.setText(R.string.fonts_left_back)
        }

        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener(this)//右按钮
        findViewById<LinearLayout>(R.id.edit_company_linear_type_company)?.setOnClickListener(this)//选择企业类型
        findViewById<LinearLayout>(R.id.edit_company_linear_type_area)?.setOnClickListener(this)//选择入驻区域

        // Builds the display text from the non-empty level names, e.g. province "A", city "" and
        // county "C" give "A,C". regionId takes the county's id, so a choice without a county
        // leaves it null for submit.
        mSelectListener = object : OnAddressSelectedListener {
            override fun onAddressSelected(
                province: Region?,
                city: Region?,
                county: Region?, street: Region?
            ) {
                val pStr = province?.regionName ?:""
                val cStr = city?.regionName ?:""
                val dStr = county?.regionName ?:""
                regionId = county?.regionId?.toString()
                regionIds = pStr + (if (cStr.length == 0) "" else ",$cStr") + (if (dStr.length == 0) "" else ",$dStr")
                findViewById<TextView>(R.id.edit_company_tv_type_area)?.text = regionIds
                selectProvince = province
                selectCity = city
                selectDistrict = county
                selectStreet = street
            }
        }

        // Checked means three-in-one: the licence picker takes one picture and the explanatory
        // text is hidden. Unchecked allows three slots, which matches the three slot checks in
        // judgeSubmit.
        findViewById<SwitchCompat>(R.id.edit_company_switch)?.setOnCheckedChangeListener{ _, isChecked ->
            mPickerOneHelper?.setPickerLimit(if(isChecked) 1 else 3)
            val mLedPicLayPicText = findViewById<LinearLayout>(R.id.layout_pic_text)
            mLedPicLayPicText?.visibility = if(isChecked) View.GONE else View.VISIBLE
        }

        // Each RecyclerView shows its own helper's adapter, so updates made through a helper
        // refresh the matching list.
        findViewById<RecyclerView>(R.id.rec_license)?.adapter = mPickerOneHelper?.picSelectAdapter
        findViewById<RecyclerView>(R.id.rec_aptitude)?.adapter = mPickerTwoHelper?.picSelectAdapter
        findViewById<RecyclerView>(R.id.tcmRecordCertificateRv)?.adapter = mPickerThreeHelper?.picSelectAdapter
        findViewById<RecyclerView>(R.id.animalLicenseRv)?.adapter = mPickerFourHelper?.picSelectAdapter
        findViewById<RecyclerView>(R.id.othersRv)?.adapter = mPickerFiveHelper?.picSelectAdapter

    }

    /**
     * pageFrom starts empty, and an empty value matches neither branch in clickLeft nor the
     * order-page branch in submit.
     */
    private var companyStatus: String?= null
    private var iconType: String?= null
    private var pageFrom: String? = ""
    /**
     * Both server requests are started here and answer through callbacks, so the company-type
     * dialog finds no match until getCompanyTypes has returned. The detail field accepts up to 256
     * characters, but judgeSubmit rejects more than 128.
     */
    override fun doLogic() {

        //刷新企业类型和入驻区域的信息
        doRefresh()
        getCompanyTypes()
        findViewById<EditText>(R.id.edit_company_text_area_details)?.setOnTouchListener(DetailTouchListener())
        findViewById<EditText>(R.id.edit_company_text_area_details)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(256))
        findViewById<EditText>(R.id.edit_company_text_area_details)?.maxLines = 5
        findViewById<EditText>(R.id.edit_company_text_area_details)?.minLines = 2
    }
    /**
     * Sends the system back key through the same exit confirmation as the title-bar button.
     */
    override fun onBackPressed() {
        clickLeft()
    }

    override fun clickLeft() {

        XDialog(this)
            .setTitle(getString(R.string.register_dialog_exit))
            .setTitleBold(false)
            .setEnterText("确定")
            .setCancelText("取消")
            .setListener(object : DialogListener {

                override fun doCancel(xDialog: Dialog?) {
                    super.doCancel(xDialog)
                }

                override fun doDismiss() {
                    super.doDismiss()
                }

                // Confirming always sets RESULT_OK and finishes. Before that, "register" sends the
                // user to the first home tab, and "H5" posts an auth refresh event.
                override fun doEnter(xDialog: Dialog?) {
                    if ("register" == pageFrom) {
                        EventBus.getDefault().post(HomeTabChangeEvent().apply { tabName = getString(R.string.home_tab1) })
                        var intent = Intent(this@EditCompanyActivity, HomeActivity::class.java).apply {
                            putExtra("home_current_page", getString(R.string.home_tab1))
                        }
                        startActivity(intent)
                    } else if ("H5" == pageFrom) {
                        EventBus.getDefault().post(AuthRefreshEvent())
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            .build()
    }
    override fun clickRight() {//点击提交
        judgeSubmit()
    }

    override fun clickEvent(v: View?) {
        when(v?.id) {


            // Hides the keyboard before the dialog opens. This activity is the dialog's data
            // presenter, so each level is loaded through onAddressDataLoad.
            R.id.edit_company_linear_type_area -> {//入驻区域
                KeyboardUtils.hideSoftInput(this)
                AddressSelectDialog(this).setAddressSelectListener(mSelectListener).setDataLoadPresenter(this)
                    .setDefaultRegion(selectProvince, selectCity, selectDistrict, selectStreet)
                    .show(supportFragmentManager, "SelectAddress")

            }

            R.id.edit_company_linear_type_company -> {//企业类型

                KeyboardUtils.hideSoftInput(this)
                // The first open suggests fixed default names; later opens start at the last pair
                // chosen, and clickCountCompany tracks which case applies.
                ChooseCompanyUtil(companyTypesList).createDialog(this,
                    arrayOf(
                        if (clickCountCompany == 0) "诊所" else "$companyOneName",
                        if (clickCountCompany == 0) "中医诊所" else "$companyTwoName"
                        )) {
                        temp->
                    clickCountCompany++

                    //第一级别
                    companyOneName = temp[0]
                    val companyOneNameStr = companyOneName
                    //第2级别
                    companyTwoName = temp[1]



                    // A missing top-level name clears the field. No matching child, or a child
                    // whose id is "-1", commits the top-level id. Otherwise the child's id is
                    // committed and its name shown. Only the first match at each level is used.
                    val companyMapLists = getOneCompanyByName(companyOneNameStr)
                    if ((companyMapLists?.size ?: 0) == 0) {//一级分类不存在
                        ToastUtils.showShort("一级分类不存在")
                        findViewById<TextView>(R.id.edit_company_tv_type_company)?.text = ""
                    } else {
                        companyOneId = (companyMapLists?.get(0) as CompanyValue).REGION_ID
                        val twoCompanyMapLists =  getTwoCompanyByName(companyOneId,companyTwoName)
                        if ((twoCompanyMapLists?.size ?: 0) == 0) {
                            companyCommitId = companyOneId
                            findViewById<TextView>(R.id.edit_company_tv_type_company)?.text = companyOneName
                        } else {
                            var tempMap = twoCompanyMapLists?.get(0) as CompanyValue
                            if("-1" == tempMap.REGION_ID) {//一级有，二级无
                                companyCommitId = companyOneId
                                findViewById<TextView>(R.id.edit_company_tv_type_company)?.text = companyOneName
                            }else {
                                val twoRegionId = tempMap.REGION_ID
                                companyTwoId = twoRegionId
                                // A null child id leaves companyCommitId and the shown text as
                                // they were after the previous choice.
                                if (twoRegionId != null) {
                                    companyCommitId = twoRegionId
                                    findViewById<TextView>(R.id.edit_company_tv_type_company)?.text = tempMap.REGION_NAME
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the address dialog for each level; the region code goes to RegionRequest, and the
     * dialog's handler and level type go to AddressLoadCallback.
     */
    override fun onAddressDataLoad(code: String?, type: Int, mHandler: Handler) {
        RegionRequest(code).request(null,AddressLoadCallback(mHandler, type))
    }

    /**
     * clickCountCompany only tells whether a type has been picked yet. companyCommitId is the
     * value actually submitted; it starts at "1" and is replaced by doRefresh and by each type
     * choice.
     */
    private var clickCountCompany = 0
    private var companyOneName :String?=null//企业类型 一级
    private var companyTwoName :String?=null//企业类型 二级
    private var companyOneId: String? = "1"
    private var companyTwoId: String? = "1"
    private var companyCommitId: String? = "1"
    private var companyType :Int? = null//企业类型-取用户一开始信息
    private var companyTypesList :ArrayList<CompanyType>? = null//企业类型列表

    /**
     * Wraps every top-level entry whose title equals the name in a CompanyValue. It returns an
     * empty list, never null, and the list is also empty when the type list has not loaded yet.
     */
    private fun getOneCompanyByName(companyName :String? ) : ArrayList<DBData>? {
        var lists = ArrayList<DBData>()
        companyTypesList?.let {

            for (index in it.indices) {
                if (companyName == it[index].getTitle())  {
                     lists.add(CompanyValue().apply {
                         REGION_ID = it[index].getSysOptionDefinitionId()
                         REGION_NAME = it[index].getTitle()
                         PARENT_ID = it[index].getParentId()
                     })
                }
            }
        }
        return lists
    }
    /**
     * Searches only the child lists of top-level entries whose id matches, comparing child titles.
     * Each match keeps its own id, name and parent id.
     */
    private fun  getTwoCompanyByName(oneCompanyId : String? ,twoCompanyName :String?): ArrayList<DBData>? {
        var lists = ArrayList<DBData>()
        companyTypesList?.let {

            for (index in it.indices) {
                if (oneCompanyId == it[index].getSysOptionDefinitionId()) {
                    it[index].childenList?.let {
                        for (index in it.indices) {
                            if (twoCompanyName == it[index]?.getTitle()) {
                                lists.add(
                                    CompanyValue().apply {
                                        REGION_ID = it[index]?.getSysOptionDefinitionId()
                                        REGION_NAME = it[index]?.getTitle()
                                        PARENT_ID = it[index]?.getParentId()
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
        return lists
    }

    /**
     * Checks name, type, area and detail in that order and stops at the first failure with a
     * toast. A field whose view or text is null passes, because only non-null empty strings fail.
     */
    private fun judgeSubmit() {
        //判断提交的参数是否都合规
        val companyTypeStr: String? = findViewById<TextView>(R.id.edit_company_tv_type_company)?.text?.toString()
        val companyAreaStr: String? = findViewById<TextView>(R.id.edit_company_tv_type_area)?.text?.toString()

        val companyAreaDetailStr: String? = findViewById<EditText>(R.id.edit_company_text_area_details)?.text?.toString()

        val companyNameStr : String? = findViewById<EditText>(R.id.auth_company_name)?.text?.toString()
        when {
            companyNameStr != null && companyNameStr.isEmpty() -> {
                ToastUtils.showShort("请输入企业名称")
                return
            }

            companyTypeStr != null && companyTypeStr.isEmpty() -> {
                ToastUtils.showShort("请选择企业类型")
                return
            }

            companyAreaStr != null && companyAreaStr.isEmpty() -> {
                ToastUtils.showShort("请选择所在地址")
                return
            }

            companyAreaDetailStr != null && companyAreaDetailStr.isEmpty() -> {
                ToastUtils.showShort("请输入详细地址")
                return
            }
        }

        // The elvis operator binds tighter than the comparison, so a missing field counts as
        // length 0. A detail of 129 characters is rejected, and one of 128 passes.
        if (companyAreaDetailStr?.length ?: 0 > 128) {
            ToastUtils.showShort("地址最多可输入128个字")
            return
        }
        //判断三证合一开关
        if (findViewById<SwitchCompat>(R.id.edit_company_switch)?.isChecked == true) {

            val businessLicense = mPickerOneHelper?.getSelectPicList()?.size ?:0
            if (businessLicense == 0) {//营业执照
                ToastUtils.showShort("请上传营业执照")
                return
            }

        }else {

            //选择的证书列表 三证合一 根据选择的证书的position对应不同的证件类型
            val path = mPickerOneHelper?.getSelectPicList(true)

            // The position-aware list must hold at least three slots. A slot whose path is "/-"
            // counts as not uploaded, and slots 0, 1 and 2 are checked in that order.
            if (path?.size ?:0 < 3) {
                ToastUtils.showShort("三证合一状态错误")
                return
            }

            if (path?.get(0)?.path == "/-") {//营业执照
                ToastUtils.showShort("请上传营业执照")
                return
            }

            if (path?.get(1)?.path == "/-") {//组织机构代码证
                ToastUtils.showShort("请上传组织机构代码证")
                return
            }

            if (path?.get(2)?.path == "/-") {//税务登记证
                ToastUtils.showShort("请上传税务登记证")
                return
            }

        }

        // The loading indicator started here is hidden in the callback of checkCompanyName before
        // submit runs.
        showLoading()
        checkCompanyName(companyNameStr)
    }

    /**
     * Only an explicit false in the response blocks the submit and shows the duplicate dialog.
     * True or a missing value both go on to submit.
     */
    private fun checkCompanyName(companyName: String?) {
        CompanyUniqueCheckRequest(companyName).request(null, object:BaseCallback<CompanyNameUniqueResponse>() {
            override fun onSuccess(data: CompanyNameUniqueResponse?) {
                hideLoading()
                if (data?.data == false) {
                    XDialog(this@EditCompanyActivity)
                        .setMessage("无法重复认证。如有疑问，请联系客服：" + Constants.SERVICE_PHONE)
                        .setCancelText("返回")
                        .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                        .setListener(CompanyCheckDialogListener(this@EditCompanyActivity))
                        .build()
                } else {
                    submit()
                }
            }
        })
    }

    /**
     * Picker type of the pending gallery or camera request; it is -1 until a picker is opened.
     */
    private var SELECT_TYPE = -1

    /**
     * 压缩图片后上传到图片服务器
     */
    private fun uploadPhoto(filePath: String?, type:String?) {

        // 返回压缩后的图片文件
        Luban.with(this)
            .load(filePath)
            .ignoreBy(1024)
            .setFocusAlpha(true)
            .setQuality(90)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}
                // Passes on the compressed file together with the original path, which
                // uploadZipPhoto uses as the key for progress and for the result callback.
                override fun onSuccess(file: File?) {
                    uploadZipPhoto(file?.path, type, filePath)
                }
                override fun onError(e: Throwable?) {}
            }).launch()
    }

    /**
     * filePath is the compressed file and picked is the original. A null compressed path skips the
     * upload. The original path, or the compressed one if the original is null, keys both the
     * progress updates and ZipPhotoCallback.
     */
    private fun uploadZipPhoto(filePath: String?, type:String?, picked: String?) {
        if (filePath != null) {
            UploadPhotoRequest(filePath,picked ?: filePath,object : ProcessCallback {
                override fun onFailed() {
                    super.onFailed()
                }
                override fun onProgress(progress: Int, keyCode: String) {
                    // Progress is matched by path only against the first picker's list, so uploads
                    // from the other pickers change no item here.
                    val imageItem = mPickerOneHelper?.getSelectPicList()?.find { it.path == keyCode }

                    imageItem?.flag = progress
                    mPickerOneHelper?.picSelectAdapter?.notifyDataSetChanged()

                }
                override fun onPaused() {
                    super.onPaused()
                }
                override fun onCanceled() {
                    super.onCanceled()
                }
                override fun onSuccess() {
                    super.onSuccess()
                }
            }).request(null, ZipPhotoCallback(type, picked ?: filePath, this))
        }
    }

    /**
     * Certificates that submit will send. doRefresh fills it from the server record, and
     * removeImageItem drops the entries the user deletes.
     */
    var submitList = ArrayList<AccountCertificate>()
    /**
     * Builds the request body from the form views and the ids kept in fields. Certificates come
     * only from submitList, and each one passes through getCertificateBody.
     */
    private fun submit() {
        val contentWindow = findViewById<EditText>(R.id.edit_company_text_area_details)?.text.toString()
        val certificateList = ArrayList<EditCertificateBody>()
        for (tempCertificate in submitList) {
            certificateList.add(getCertificateBody(tempCertificate))
        }

        val perfectMessData = EditCompanyBody().apply {
            companyType = companyCommitId
            companyName = findViewById<EditText>(R.id.auth_company_name)?.text?.toString()
            regionId = this@EditCompanyActivity.regionId
            address = contentWindow
            // The switch state is sent as 1 when checked and 0 otherwise.
            threeInOne = if(findViewById<SwitchCompat?>(R.id.edit_company_switch)?.isChecked == true) 1 else 0
            this.certificateList = certificateList
        }
        CompanyMsgEditRequest().request(perfectMessData,object :
            BaseCallback<CompanyInfoSubmitResponse?>() {
            override fun onSuccess(data: CompanyInfoSubmitResponse?) {
                // Nothing more happens once the activity is no longer in a usable state.
                if (!activityStateOk) {
                    return
                }

                // The stored token is removed after a successful submit; doRefresh saves a new one
                // on the next load.
                SP.deleteKey("SubmitFormtoken")
                EventBus.getDefault().post(AccountRefreshEvent())//发送刷新账号页面的消息
                EventBus.getDefault().post(AuthRefreshEvent())

                // Order pages get RESULT_OK with hasCommitAuth set to true, and the activity
                // closes 1500 ms after the toast.
                if ("OrderConfirmActivity" == pageFrom || "OrderDetailActivity" == pageFrom) {
                    ToastUtils.showShort("保存成功")
                    val intent = Intent()
                    intent.putExtra("hasCommitAuth",true)
                    setResult(RESULT_OK, intent)
                    //退出页面
                    Handler().postDelayed({
                        finish()
                    }, 1500)
                } else {//新客户没有审核通过弹出弹框 审核通过直接去首页
                    // Only an isNewCustomer value of 1 shows the review dialog; any other value,
                    // null included, goes straight to the first home tab.
                    if (data?.data?.isNewCustomer ==  1) {//新客户 弹出审核提示
                        val xDialog = XDialog(this@EditCompanyActivity)
                            .setTitle("提交成功")
                            .setTitleBold(true)
                            .setMessage("您的资料已提交，我们会尽快审核！审核通过后即可在线查价下单，还请耐心等待。")
                            .setCancelText("")
                            .setEnterText("知道了")
                            .setListener(SubmitSuccessDialogListener(this@EditCompanyActivity))
                        xDialog.build()
                    } else {
                        ToastUtils.showShort("保存成功")
                        EventBus.getDefault().post(HomeTabChangeEvent().apply { tabName = getString(R.string.home_tab1) })
                        var intent = Intent(this@EditCompanyActivity, HomeActivity::class.java).apply {
                            putExtra("home_current_page", getString(R.string.home_tab1))
                        }
                        startActivity(intent)
                    }
                }
            }
            override fun onBusinessException(
                e: BaseCallback.Exception,
                data: CompanyInfoSubmitResponse?
            ) {
                // Status "2030" shows the server message in a dialog and keeps the current form
                // token. Every other business error takes the default handling and then requests a
                // new token.
                if (data?.status ==  "2030") {
                    var xDialog = XDialog(this@EditCompanyActivity)
                        .setTitle(data.message)
                        .setCancelText("")
                        .setEnterText("我知道了")
                    xDialog.build()
                } else {
                    super.onBusinessException(e, data)
                    refreshFormToken()//刷新formToken 否则表单重复提交
                }
            }

            // Hides the loading indicator when the request ends.
            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }


    /**
     * Copies the type and domain, and joins the name to the uri with a slash only when a name
     * exists. For example, picUri "a/b" with picName "c.jpg" gives "a/b/c.jpg", and with no name
     * the result is just "a/b".
     */
    private  fun getCertificateBody(certificate: AccountCertificate?) :EditCertificateBody{
        val certificateBody = EditCertificateBody()
        certificateBody.certificateType = certificate?.certificateType
        certificateBody.domain = certificate?.picDomain

        var picNameStr = if (!TextUtils.isEmpty(certificate?.picName))  "/${certificate?.picName}"  else ""
        certificateBody.uri = certificate?.picUri + picNameStr
        return certificateBody
    }
    /**
     * 点击选择图片
     */
    override fun openTakePhotoActivity(type: Int) {
        // Both picker entry points share request code 101 and record the picker type, so
        // onActivityResult knows which helper to update. This one opens the grid in camera mode.
        SELECT_TYPE = type
        startActivityForResult(
            Intent(this, ImageGridActivity::class.java).putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true),
            101
        )
    }

    /**
     * 点击选择图片
     */
    override fun openGalleryActivity(type: Int, hasSelectList: java.util.ArrayList<ImageItem>?) {
        // Opens the grid with no extras, so it starts without a preselection.
        SELECT_TYPE = type
        startActivityForResult(
            Intent(this, ImageGridActivity::class.java),
            101
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            // Selected items arrive as a serializable list. A missing intent or extra gives null,
            // and then nothing is added or uploaded.
            val list  = data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>

            // Type 1 replaces only the slot at the helper's current position, and it uses the
            // first picked item.
            if (SELECT_TYPE == 1) {//营业执照
                if(list?.isNotEmpty() == true){
                    mPickerOneHelper?.updateSelectItem(list[0])
                }
            }else if (SELECT_TYPE == 2) {//一般纳税人证明
                mPickerTwoHelper?.addToSelectList(list)
            }else if (SELECT_TYPE == 3) {//中医机构备案登记证书
                mPickerThreeHelper?.addToSelectList(list)
            }else if (SELECT_TYPE == 4) {//动物诊疗许可证
                mPickerFourHelper?.addToSelectList(list)
            }else  if (SELECT_TYPE == 5) {//其他
                var isRemove: Boolean  = list?.size == mPickerFiveHelper?.getSelectPicList()?.size
                var selectListNoPlus = mPickerFiveHelper?.getSelectPicList()?.filter {
                    it.mask != "+"
                } as? ArrayList<ImageItem>

                // Collects the indexes of picked items whose path is already shown in picker five,
                // ignoring the "+" add tile, so the same photo is not added or uploaded twice.
                var removeIndexList = ArrayList<Int>()
                list?.let {
                    for (i in 0 until it.size) {
                        var item = list?.get(i)
                        var res = selectListNoPlus?.find{
                            it.path == item?.path
                        }
                        res?.let {
                            removeIndexList?.add(i)
                        }
                    }
                }

                // Removes from the highest index down, so each removal leaves the lower indexes
                // still to be removed in place.
                for (i in (removeIndexList.size-1) downTo 0) {
                    list?.removeAt(removeIndexList.get(i))
                }

                mPickerFiveHelper?.addToSelectList(list)
                var selectList = mPickerFiveHelper?.getSelectPicList()

                //设置上限
                var limet = mPickerFiveHelper?.getSelectPicList()?.size!!
                limet = if (limet < 5) {
                    limet + 1
                } else 5
                mPickerFiveHelper?.setPickerLimit(limet)
            }

            // Every item gets the current time as compareInfo and has its certificate type code
            // stored in mimeType, which the upload loop below reads back.
            if (list != null) {
                for (i in list) {//上传服务器
                    i?.compareInfo = System.currentTimeMillis().toString()
                    val type  = when(SELECT_TYPE) {
                        1 -> {
                            // For the licence picker the code depends on the slot being edited:
                            // positions 0, 1 and 2 give "139", "140" and "141", and any other
                            // position gives "0".
                            when(mPickerOneHelper?.getOperatePosition()) {
                                0 ->
                                    "139"
                                1 ->
                                    "140"
                                2 ->
                                    "141"
                                else ->"0"
                            }
                        }
                        2 ->//一般纳税人证明
                            "142"
                        3 ->//中医机构备案登记证书
                            "150"
                        4 ->//动物诊疗许可证
                            "151"
                        5 ->//其他
                            "152"
                        else ->"0"
                    }
                    i?.mimeType = type
                }
            }
            //压缩图片-上传服务器
            if (list != null) {
                // Each item is compressed and uploaded on its own, tagged with the code set above.
                for (i in list) {//上传服务器
                    val path = i.path
                    val mimeType = i.mimeType
                    uploadPhoto(path,mimeType)
                }
            }
        }
    }

    /**
     * Lets the helpers use this activity as a FragmentActivity.
     */
    override fun getCurrentActivity(): FragmentActivity {
        return this
    }

    /**
     * Finds the first certificate whose domain plus uri, the path doRefresh gives server images,
     * or whose selectUri equals the removed item's path. It then drops that certificate from
     * submitList so it is not sent.
     */
    override fun removeImageItem(type: Int,mPictureItem : ImageItem?) {
        // 只按图片地址匹配，类型条件的结果不参与判断
        var temp : AccountCertificate? = submitList.find {
            type == 1 && (it.certificateType == "139" ||  it.certificateType == "140"|| it.certificateType == "141")
            type == 2 && (it.certificateType == "142")
            type == 3 && (it.certificateType == "150")
            type == 4 && (it.certificateType == "151")
            type == 5 && (it.certificateType == "152")
            (it.picDomain + it.picUri == mPictureItem?.path) || it.selectUri == mPictureItem?.path
        }

        temp?.let{
            submitList.remove(it)
        }

    }

    /**
     * Fills the form from the saved record and saves its form token. The pickers and submitList
     * receive the existing certificates, so an unchanged resubmit sends them again.
     */
    private fun doRefresh() {
        CompanyMessageRequest().request(null,
            object : BaseCallback<CompanyMessageResponse?>(){
                override fun onSuccess(data: CompanyMessageResponse?) {
                    SP.save<String>("SubmitFormtoken", data?.formtoken)
                    companyType = data?.data?.companyType
                    data?.data?.companyMap?.let { companyMapBeanDtoTemp ->
                        if ("0" == companyMapBeanDtoTemp.companyStatus || companyMapBeanDtoTemp.companyStatus.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.edit_company_linear_fail)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.edit_company_text_fail)?.text = Html.fromHtml(getString(R.string.company_auth_tip))
                        } else {
                            findViewById<TextView>(R.id.edit_company_text_fail)?.text = companyMapBeanDtoTemp.companyMessage
                            findViewById<LinearLayout>(R.id.edit_company_linear_fail)?.visibility = if (companyMapBeanDtoTemp.companyMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }


                        //地址
                        findViewById<TextView>(R.id.edit_company_tv_type_area)?.let {
                            it.setText(companyMapBeanDtoTemp?.regionInfo?.regionName ?: "")
                        }

                        //企业类型
                        findViewById<TextView>(R.id.edit_company_tv_type_company)?.let {
                            it.setText(companyMapBeanDtoTemp?.companyTypeName)
                        }
                        //详细地址
                        findViewById<EditText>(R.id.edit_company_text_area_details)?.let {
                            it.setText(companyMapBeanDtoTemp?.address)
                        }

                        //公司名称
                        findViewById<EditText>(R.id.auth_company_name)?.let {
                            it.setText(companyMapBeanDtoTemp?.companyName)
                        }

                        //公司类型
                        companyCommitId = companyMapBeanDtoTemp.companyType

                        //region Id -- 选择城市
                        regionId = companyMapBeanDtoTemp?.regionInfo?.regionIds2?.toString() ?: "0"

                        //top三证合一
                        findViewById<SwitchCompat?>(R.id.edit_company_switch)?.isChecked = "1" == companyMapBeanDtoTemp?.threeInOne

                        //其他-图片数据
                        var businessLicenseTemp = ArrayList<ImageItem>()

                        // For codes "139", "140" and "141", the first certificate of each goes
                        // into licence slot 0, 1 or 2. Codes "142", "150" and "151" fill pickers
                        // two to four, and every "152" goes to picker five. Each shown certificate
                        // also joins submitList, with domain plus uri as its display path, which
                        // is the form removeImageItem matches.
                        companyMapBeanDtoTemp?.certificateList?.let { accounts ->
                            accounts.find { it.certificateType == "139" }?.let {
                                it.let {
                                    mPickerOneHelper?.updateSelectItem(ImageItem().apply {
                                        name = it.picDomain + it.picUri
                                        path = it.picDomain + it.picUri
                                    }, 0)
                                }
                                submitList.add(it)
                            }

                            accounts.find { it.certificateType == "140" }?.let {
                                it.let {
                                    mPickerOneHelper?.updateSelectItem(ImageItem().apply {
                                        name = it.picDomain + it.picUri
                                        path = it.picDomain + it.picUri
                                    }, 1)
                                }
                                submitList.add(it)
                            }

                            accounts.find { it.certificateType == "141" }?.let {
                                it.let {
                                    mPickerOneHelper?.updateSelectItem(ImageItem().apply {
                                        name = it.picDomain + it.picUri
                                        path = it.picDomain + it.picUri
                                    }, 2)
                                }
                                submitList.add(it)
                            }

                            //一般纳税人证明
                            val addResult = accounts.find { it.certificateType == "142" }?.let {
                                it.let {
                                    mPickerTwoHelper?.setSelectPicList(arrayListOf<ImageItem>(ImageItem().apply {
                                        name =  it.picDomain + it.picUri
                                        path =  it.picDomain + it.picUri
                                    } ))
                                }
                                submitList.add(it)
                            }
                            Log.e("ATG", addResult.toString())

                            accounts.find { it.certificateType == "150" }?.let {
                                it.let {
                                    mPickerThreeHelper?.setSelectPicList(arrayListOf<ImageItem>(ImageItem().apply {
                                        name =  it.picDomain + it.picUri
                                        path =  it.picDomain + it.picUri
                                    } ))
                                }
                              submitList.add(it)
                            }

                            accounts.find { it.certificateType == "151" }?.let {
                                it.let {
                                    mPickerFourHelper?.setSelectPicList(arrayListOf<ImageItem>(ImageItem().apply {
                                        name =  it.picDomain + it.picUri
                                        path =  it.picDomain + it.picUri
                                    } ))
                                }
                                submitList.add(it)
                            }

                            accounts.filter { it.certificateType == "152" }.forEach {
                                businessLicenseTemp.add(ImageItem().apply {
                                    name = it.picDomain + it.picUri
                                    path = it.picDomain + it.picUri
                                })
                                submitList.add(it)
                            }
                        }
                        // Picker five is set even when there are no certificates; it then receives
                        // an empty list.
                        mPickerFiveHelper?.setSelectPicList(businessLicenseTemp)
                        mPickerOneHelper?.setPickerLimit(if ("1" == companyMapBeanDtoTemp.threeInOne) 1 else 3)
                        val mLedPicLayPicText = findViewById<LinearLayout>(R.id.layout_pic_text)
                        mLedPicLayPicText?.visibility = if ("1" == companyMapBeanDtoTemp.threeInOne) View.GONE else View.VISIBLE
                    }
                }

                override fun onBusinessException(
                    e: BaseCallback.Exception,
                    data: CompanyMessageResponse?
                ) {
                    // Statuses "2100" and "2103" offer a contact-service button, while "2101" and
                    // "2102" offer only a back button. Any other status shows its message as a
                    // toast.
                    when (data?.status) {
                        "2100", "2103" ->{
                            var xDialog = XDialog(this@EditCompanyActivity)
                                .setMessage(data.message)
                                .setEnterText("联系客服")
                                .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                                .setCancelText("返回")
                                .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                                .setListener(RefreshServiceDialogListener(this@EditCompanyActivity))
                            xDialog.build()
                        }
                        "2101", "2102" ->{
                            var xDialog = XDialog(this@EditCompanyActivity)
                                .setMessage(data?.message)
                                .setEnterText("返回")
                                .setEnterTextColor(ColorUtils.getColor(R.color.color_333))
                                .setCancelText("")
                                .setListener(RefreshBackDialogListener(this@EditCompanyActivity))
                            xDialog.build()
                        }

                        else -> {
                            ToastUtils.showShort(data?.message)
                        }
                    }
                }
            }
        )
    }



    /**
     * Stores the type tree that getOneCompanyByName and getTwoCompanyByName search; only the
     * success case is handled here.
     */
    private fun getCompanyTypes() {
        CompanyTypeRequest().request(null, object: BaseCallback<CompanyTypeResponse?>() {
            override fun onSuccess(data: CompanyTypeResponse?) {//入驻类型
                companyTypesList = data?.data?.companyType
            }
        })
    }

    /**
     * Requests a new form token after a failed submit; FormTokenCallback handles the response.
     */
    fun refreshFormToken() { //刷新formtoken
        FormTokenRequest().request(null,
            FormTokenCallback()
        )
    }
}
