/*
 * Shows a company's registration details. doLogic calls doRefresh, which sends
 * CompanyMessageRequest. On success it fills the status panels, text fields and certificate
 * thumbnails from the response's companyMap, then passes the certificate list to addCertificate,
 * which appends one ShowCompanyItemView per matching certificate type to the container layout.
 * Each thumbnail layout carries its image URL in its view tag, and the shared imagePreviewClick
 * listener reads that tag to open PreviewDialog on that one image. Business errors with certain
 * status codes show an XDialog whose buttons close the activity; other errors only show a toast.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bese.view.ImageRectView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.net.request.CompanyMessageRequest
import com.cynolia.goapp.net.response.AccountCertificate
import com.cynolia.goapp.net.response.CompanyMessageResponse
import com.cynolia.goapp.view.PreviewDialog
import com.cynolia.goapp.view.ShowCompanyItemView

class ShowCompanyActivity : BaseActivity() {
    override fun initPage() {
        initTitle(getString(R.string.company_detail_title))
    }

    override fun doLogic() {
        // addCertificate only appends to the container and never clears it, so each successful
        // refresh adds its certificate rows after any already shown.
        doRefresh()
    }

    override fun clickEvent(v: View?) {

    }

    private fun openPreview(position: Int, imageList: ArrayList<String>) {
        // The tag string names the dialog fragment in supportFragmentManager; position and
        // imageList go to PreviewDialog unchanged.
        PreviewDialog(this, imageList, position)
            .show(supportFragmentManager, "DetailPreview")
    }

    /**
     * 增加证书
     */
    private fun addCertificate(certificateList: ArrayList<AccountCertificate>?) {
        // A null list adds no rows. An empty list adds none either, because every lookup below
        // then returns null.
        if (certificateList==null){
            return
        }
        // Only the first certificate of types 142, 150 and 151 is used; later certificates of
        // those types are ignored.
        val companyLicense = certificateList.firstOrNull { it.certificateType=="142" }
        val companyAgency = certificateList.firstOrNull { it.certificateType=="150" }
        val companyFire = certificateList.firstOrNull { it.certificateType=="151" }
        val companyWorkerFix = certificateList.firstOrNull { it.certificateType=="152" }

        // Rows are added in a fixed order (142, 150, 151, 152), whatever the order of the input
        // list. Each row gets its own list, and a type with no match adds no row.
        val companyLicenseList = ArrayList<AccountCertificate>()
        if (companyLicense!=null){
            companyLicenseList.add(companyLicense)
            findViewById<LinearLayout>(R.id.container)?.addView(ShowCompanyItemView(this,companyLicenseList))
        }

        val companyAgencyList = ArrayList<AccountCertificate>()
        if (companyAgency!=null){
            companyAgencyList.add(companyAgency)
            findViewById<LinearLayout>(R.id.container)?.addView(ShowCompanyItemView(this,companyAgencyList))
        }

        val companyFireList = ArrayList<AccountCertificate>()
        if (companyFire!=null){
            companyFireList.add(companyFire)
            findViewById<LinearLayout>(R.id.container)?.addView(ShowCompanyItemView(this,companyFireList))

        }
        val companyWorkerFixList = ArrayList<AccountCertificate>()
        if (companyWorkerFix!=null){
            // Unlike the other types, type 152 keeps every matching certificate in one row. For
            // example, a list with two 152 entries and one 142 entry yields a 142 row holding one
            // item and a 152 row holding two.
            val companyWorkerFixListNew = certificateList.filter { it.certificateType=="152" }
            companyWorkerFixList.addAll(companyWorkerFixListNew)
            findViewById<LinearLayout>(R.id.container)?.addView(ShowCompanyItemView(this,companyWorkerFixList))
        }



    }

    private fun doRefresh() {
        CompanyMessageRequest().request(null, object : BaseCallback<CompanyMessageResponse?>() {
            override fun onSuccess(response: CompanyMessageResponse?) {
                // Everything below, including addCertificate, runs only when data.companyMap is
                // non-null; otherwise a successful response changes nothing on screen.
                response?.data?.companyMap?.let {

                    // Only a companyStatus of exactly "2" shows the success panel and hides the
                    // review panel; any other value, null included, does the reverse.
                    if ("2" == it.companyStatus) {
                        findViewById<LinearLayout>(R.id.show_company_linear_review)?.visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.show_company_linear_success)?.visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.show_company_linear_review)?.visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.show_company_linear_success)?.visibility =
                            View.GONE
                    }

                    // Each missing field falls back to an empty string, so the view's previous
                    // text is replaced rather than kept.
                    findViewById<TextView>(R.id.show_company_text_type_company)?.text =
                        it.companyTypeName ?: ""
                    findViewById<TextView>(R.id.show_company_text_type_area)?.text =
                        it.regionInfo?.regionName ?: ""
                    findViewById<TextView>(R.id.show_company_text_area_details)?.text =
                        it.address ?: ""
                    findViewById<TextView>(R.id.show_company_name)?.text =
                        it.companyName ?: ""

                    // threeInOne equal to "1" selects the single-image layout: a type 139
                    // certificate in slot one, with slots two and three hidden. Any other value,
                    // null included, uses three slots for types 139, 140 and 141.
                    val isOne = "1" == it.threeInOne
                    if (isOne) {
                        findViewById<TextView>(R.id.show_company_text_add_one)?.visibility = View.GONE
                        findViewById<TextView>(R.id.show_company_text_is_one)?.text = "三证合一"
                        var oneUrl: String? = null
                        val businessLicenseCertificate =
                            it.certificateList?.firstOrNull { d -> d.certificateType == "139" }
                        val companyLicenseCertificate =
                            it.certificateList?.firstOrNull { d -> d.certificateType == "142" }
                        businessLicenseCertificate?.let {
                            // The image URL is picDomain followed directly by picUri, with no
                            // separator added. For example, domain "d/" and uri "x.png" give
                            // "d/x.png".
                            oneUrl = "${it.picDomain}${it.picUri}"
                            findViewById<ImageRectView>(R.id.show_company_img_add_one)?.let { iv ->
                                Glide.with(this@ShowCompanyActivity).load(oneUrl).into(iv)
                            }
                            // The URL stored in the layout's tag is how imagePreviewClick later
                            // learns which image to open.
                            findViewById<RelativeLayout>(R.id.show_company_img_add_one_layout)?.tag =
                                oneUrl
                        }
                        companyLicenseCertificate?.let {
                            "${it.picDomain}${it.picUri}"
                        }
                        findViewById<RelativeLayout>(R.id.show_company_img_add_one_layout)?.setOnClickListener(
                            imagePreviewClick
                        )
                        // INVISIBLE rather than GONE keeps the space of the unused slots in the
                        // layout.
                        findViewById<RelativeLayout>(R.id.show_company_img_add_two_layout)?.visibility =
                            View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.show_company_img_add_three_layout)?.visibility =
                            View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.show_company_text_add_one)?.visibility =
                            View.VISIBLE
                        // The three slots are filled only when the list has at least three
                        // entries; with fewer, the image views and their click handlers are left
                        // as they were. The count does not check types, so a slot whose type is
                        // absent gets a null URL.
                        if (it.certificateList != null && it.certificateList!!.size >= 3) {
                            var oneUrl: String? = null
                            val businessLicenseCertificate =
                                it.certificateList?.firstOrNull { d -> d.certificateType == "139" }
                            val idCardFrontCertificate =
                                it.certificateList?.firstOrNull { d -> d.certificateType == "140" }
                            val idCardBackCertificate =
                                it.certificateList?.firstOrNull { d -> d.certificateType == "141" }
                            businessLicenseCertificate?.let {
                                oneUrl = "${it.picDomain}${it.picUri}"
                            }
                            var twoUrl: String? = null
                            idCardFrontCertificate?.let {
                                twoUrl = "${it.picDomain}${it.picUri}"
                            }
                            var threeUrl: String? = null
                            idCardBackCertificate?.let {
                                threeUrl = "${it.picDomain}${it.picUri}"
                            }
                            val companyLicenseCertificate =
                                it.certificateList?.firstOrNull { d -> d.certificateType == "142" }
                            companyLicenseCertificate?.let {
                                "${it.picDomain}${it.picUri}"
                            }
                            // Glide.with(iv) ties each load to the lifecycle of the image view it
                            // fills.
                            findViewById<ImageRectView>(R.id.show_company_img_add_one)?.let { iv ->
                                Glide.with(iv).load(oneUrl).into(iv)
                            }
                            findViewById<ImageRectView>(R.id.show_company_img_add_two)?.let { iv ->
                                Glide.with(iv).load(twoUrl).into(iv)
                            }
                            findViewById<ImageRectView>(R.id.show_company_img_add_three)?.let { iv ->
                                Glide.with(iv).load(threeUrl).into(iv)
                            }
                            findViewById<RelativeLayout>(R.id.show_company_img_add_one_layout)?.tag =
                                oneUrl
                            findViewById<RelativeLayout>(R.id.show_company_img_add_one_layout)?.setOnClickListener(
                                imagePreviewClick
                            )
                            findViewById<RelativeLayout>(R.id.show_company_img_add_two_layout)?.tag =
                                twoUrl
                            findViewById<RelativeLayout>(R.id.show_company_img_add_two_layout)?.setOnClickListener(
                                imagePreviewClick
                            )
                            findViewById<RelativeLayout>(R.id.show_company_img_add_three_layout)?.tag =
                                threeUrl
                            findViewById<RelativeLayout>(R.id.show_company_img_add_three_layout)?.setOnClickListener(
                                imagePreviewClick
                            )
                        }
                    }
                    // This runs in both layout branches, so certificate rows are appended after
                    // the slots are filled, whichever layout was chosen.
                    addCertificate(it.certificateList)
                }
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                response: CompanyMessageResponse?
            ) {
                // Statuses 2100 and 2103 offer a customer-service dial button and a back button,
                // and both close the activity. Statuses 2101 and 2102 offer only a back button
                // that closes it. Any other status, or a null response, shows the message as a
                // toast and leaves the page open.
                when (response?.status) {
                    "2100", "2103" -> {
                        XDialog(this@ShowCompanyActivity).apply {
                            setMessage(response.message)
                            setEnterText("联系客服")
                            setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                            setCancelText("返回")
                            setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                            setListener(object : DialogListener {
                                override fun doEnter(view: Dialog?) {
                                    // PhoneUtils.dial opens the dialer with the service number
                                    // rather than placing the call, then the activity closes.
                                    PhoneUtils.dial(Constants.SERVICE_PHONE)
                                    finish()
                                }

                                override fun doCancel(dialog: Dialog?) {
                                    finish()
                                }
                            })
                        }.build()
                    }
                    "2101", "2102" -> {
                        XDialog(this@ShowCompanyActivity).apply {
                            setMessage(response.message)
                            setEnterText("返回")
                            setEnterTextColor(ColorUtils.getColor(R.color.color_333))
                            setCancelText("")
                            setListener(object : DialogListener {
                                override fun doEnter(view: Dialog?) {
                                    finish()
                                }
                            })
                        }.build()
                    }

                    else -> ToastUtils.showShort(response?.message)
                }
            }
        })
    }

    /**
     * 图片预览
     */
    private val imagePreviewClick = View.OnClickListener {
        // Each tap previews only the tapped image: the list holds the single URL read from the
        // clicked view's tag, and it is shown at index 0.
        val imageUrlList = ArrayList<String>()

        imageUrlList.add(it.tag.toString())
        openPreview(0, imageUrlList)
    }

    override fun getLayoutRes(): Int = R.layout.activity_show_company
}
