/*
 * Runs a screen where the user sends an inquiry about one goods item. initPage reads the goods id
 * and query place from the intent and wires the submit and back clicks. doLogic fills the
 * inquiry-type selector, sets up the masked phone field and fetches inquiry data, which fills the
 * product views and pre-fills mParam, the phone and the company. On submit, checkForm validates
 * the selector, phone and company fields and writes the rest of mParam, which SubmitInquiryRequest
 * then sends. After a successful submit the screen closes 1.5 seconds later.
 */
package com.cynolia.goapp.ui.inquiry

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bese.util.StringUtil
import com.bese.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.FetchInquiryRequest
import com.cynolia.goapp.net.request.SubmitInquiryRequest
import com.cynolia.goapp.net.response.GoodsPic
import com.cynolia.goapp.net.response.InquiryResponse
import com.cynolia.goapp.view.SelectLayout

class InquiryActivity: BaseActivity() {
    private var mGoodId: String? = ""
    /**
     * Unmasked phone from the fetch response; checkForm submits it in place of the field text
     * while that text still contains "*".
     */
    private var mPhone: String = ""
    private var queryPlace: String? = ""
    /**
     * Filled in two stages, sku, name and queryPlace by the fetch callback and the remaining
     * fields by checkForm, then sent as a whole on submit.
     */
    private var mParam =  SubmitInquiryRequest.Param()

    override fun getLayoutRes(): Int = R.layout.activity_inquiry

    override fun initPage() {
        // Sizes the spacer view to the status bar height so the content starts below the bar.
        findViewById<View>(R.id.inquiryStatusBarHeightV)?.layoutParams?.apply {
            height = BarUtils.getStatusBarHeight()
        }

        mGoodId = intent?.getStringExtra("goodsId")
        queryPlace = intent?.getStringExtra("queryPlace")
        findViewById<TextView>(R.id.activity_inquiry_submit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.inquiryBackTv)?.setOnClickListener(this)
    }

    override fun doLogic() {
        findViewById<SelectLayout>(R.id.inquiryType)?.apply {
            // These labels must match the strings checkForm compares when building contentType;
            // index 0 is preselected, so the first label starts out selected.
            resetChildren(R.layout.item_inquiry_sl, arrayListOf("价格", "商品资料", "货期", "安调", "其他"))
            selectChildOfIndex(0)
        }
        findViewById<EditText>(R.id.activity_inquiry_phone)?.let {
            // The tag holds the masked phone: cleared on focus, restored when left empty
            it.setOnFocusChangeListener { _, isFocus ->
                if (isFocus && it.text?.toString() == it.tag?.toString()) {
                    // Clears only while the text still equals the stored mask, so a number the
                    // user typed is kept when focus returns.
                    it.setText("")
                } else if (TextUtils.isEmpty(it.text)) {
                    it.setText(it.tag as? CharSequence?)
                }
            }
        }
        FetchInquiryRequest(mGoodId).request(null, object : BaseCallback<InquiryResponse>() {
            override fun onSuccess(response: InquiryResponse?) {
                response?.data?.apply {
                    goodsList?.firstOrNull()?.apply {
                        attachment?.apply {
                            if (this.size > 0) {
                                findViewById<ImageView>(R.id.activity_inquiry_goods_img)?.let {
                                    // The URL is the first attachment's domain followed by its
                                    // uri; when domain is null, null is passed to load.
                                    Glide.with(this@InquiryActivity).load((this[0] as GoodsPic).domain?.let { domain -> domain + (this[0] as GoodsPic).uri }).into(it)
                                }
                            }
                        }
                        findViewById<TextView>(R.id.activity_inquiry_goods_name)?.text = goodsName
                        findViewById<TextView>(R.id.activity_inquiry_goods_order_number)?.text = "订货号：$sku"
                    }
                    // "规格" is relabeled and takes its value from the current packing attributes,
                    // "型号" takes the model whose modelSelected is "1", and any other label gives
                    // an empty value.
                    val value: String?
                    when (showModelName) {
                        "规格" -> {
                            showModelName = "包装规格"
                            value = attrCombine?.currentPackingAttr?.baseAttributeValues
                        }
                        "型号" -> {
                            value = modelList?.firstOrNull { "1" == it.modelSelected }?.model
                        }
                        else -> {
                            value = ""
                        }
                    }

                    // Hidden when value is null or empty, for example "型号" with no model marked
                    // "1"; otherwise it shows as "label：value".
                    findViewById<TextView>(R.id.activity_inquiry_goods_specification)?.visibility = if (TextUtils.isEmpty(value)) {
                        View.GONE
                    } else {
                        findViewById<TextView>(R.id.activity_inquiry_goods_specification).text = "$showModelName：$value"
                        View.VISIBLE
                    }


                    // Keeps the earlier sku or name when the goods list is empty or null.
                    mParam.skuNo = goodsList?.firstOrNull()?.sku ?: mParam.skuNo
                    mParam.skuName = goodsList?.firstOrNull()?.goodsName ?: mParam.skuName
                    mParam.queryPlace = this@InquiryActivity.queryPlace

                    if (!TextUtils.isEmpty(phone)) {
                        // The field shows only the masked form from phoneHideCenter, so the raw
                        // number is kept here for submission.
                        mPhone = phone!!
                        findViewById<EditText>(R.id.activity_inquiry_phone)?.setText(Editable.Factory.getInstance().newEditable(StringUtil.phoneHideCenter(phone)))
                        // The tag stores the text as it stands right after masking, which the
                        // focus listener compares against.
                        findViewById<EditText>(R.id.activity_inquiry_phone)?.tag = findViewById<EditText>(R.id.activity_inquiry_phone)?.text
                    }

                    company?.let {
                        findViewById<EditText>(R.id.activity_inquiry_company_name)?.setText(Editable.Factory.getInstance().newEditable(it))
                    }
                }

            }

        })
    }

    override fun clickEvent(view: View?) {
        when(view?.id) {
            // The request is sent only when checkForm returns true, and that same call has just
            // filled mParam.
            R.id.activity_inquiry_submit -> if(checkForm()){
                SubmitInquiryRequest().request(mParam, object :BaseCallback<BaseResponse>(){
                    override fun onSuccess(response: BaseResponse?) {
                        XToast(this@InquiryActivity)
                            .setView(R.layout.toast_hint)
                            .setImageDrawable(R.drawable.svg_success)
                            .setText("提交成功")
                            .show()
                        // Waits 1500 ms before finishing so the success toast stays visible.
                        Handler().postDelayed({ finish() }, 1500)
                    }

                })
            }
            R.id.inquiryBackTv -> {
                finish()
            }
        }
    }

    private fun checkForm(): Boolean{
        findViewById<SelectLayout>(R.id.inquiryType)?.apply {
            // With no type selected the form is rejected before any other field is checked.
            if (this.selectedChildren.isEmpty() == true){
                ToastUtils.showShort("请选择您想了解的信息")
                return false
            }
        }

        val phone = findViewById<EditText>(R.id.activity_inquiry_phone)?.let {
            var mobile = ""
            it.apply {
                // Checks run in order: empty is rejected, any "*" means the masked number is
                // untouched, and anything else must pass isMobile. Example: "138****1234" makes
                // mobile equal mPhone.
                if (this.text?.isNullOrEmpty() == true){
                    ToastUtils.showShort("请输入手机号码")
                    return false
                }else if (this.text?.contains("*") == true){
                    mobile = mPhone
                }else if (StringUtil.isMobile(this.text?.toString()) == false){
                    ToastUtils.showShort("手机号码格式不正确")
                    return false
                }else{
                    mobile =  this.text.toString()
                }
            }
            mobile
        } ?: ""


        findViewById<EditText>(R.id.activity_inquiry_company_name)?.apply {
            if (this.text?.isNullOrEmpty() == true){
                ToastUtils.showShort("请输入您的单位名称")
                return false
            }
        }

        mParam.apply {
            fromType = "8"
            // Builds a comma-separated list in selection order and skips children that are not
            // TextViews or carry another label. Example: 价格 and 货期 give "价格,货期,".
            var contentTypes = ""
            findViewById<SelectLayout>(R.id.inquiryType)?.apply {
                this.selectedChildren?.forEach {
                    val type = it as? TextView
                    when {
                        type?.text == "商品资料" -> {
                            contentTypes += "商品资料,"
                        }
                        type?.text == "价格" -> {
                            contentTypes += "价格,"
                        }
                        type?.text == "货期" -> {
                            contentTypes += "货期,"
                        }
                        type?.text == "安调" -> {
                            contentTypes += "安调,"
                        }
                        type?.text == "其他" -> {
                            contentTypes += "其他,"
                        }
                        else -> {
                        }
                    }
                }
            }
            // Drops the trailing comma, so "价格,货期," becomes "价格,货期"; an empty string stays empty.
            this.contentType = contentTypes.dropLast(1)
            this.companyName = findViewById<EditText>(R.id.activity_inquiry_company_name)?.text.toString()
            this.mobile = phone
        }

        return true
    }
}
