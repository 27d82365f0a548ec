/*
 * Lets the user edit finance details (registered phone, bank account, bank name, bank code) and
 * attach one certificate image, then save them. loadData fetches the current values, stores the
 * returned form token under the SP key "SubmitFormtoken", fills the fields and seeds financeList
 * with the stored certificate. Picked images come back through onActivityResult under request code
 * 101. Each one is compressed with Luban and uploaded, and an AccountCertificate is added to
 * financeList only once the upload succeeds. financeList is the state the other methods share:
 * clickRight requires it to be non-empty, startSubmit turns each entry into an
 * EditCertificateBody, and removeImageItem takes entries out of it.
 */
package com.cynolia.goapp.ui.account

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.SP
import com.blankj.utilcode.util.ToastUtils
import com.luban.Luban
import com.luban.OnCompressListener
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AccountRefreshEvent
import com.cynolia.goapp.net.request.EditFinanceBody
import com.cynolia.goapp.net.request.FinanceEditRequest
import com.cynolia.goapp.net.request.FinanceMessageRequest
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.UploadPhotoRequest
import com.cynolia.goapp.net.response.AccountCertificate
import com.cynolia.goapp.net.response.FinanceMessageResponse
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.UploadPhotoResponse
import com.cynolia.goapp.util.picpicker.PicSelectContact
import com.cynolia.goapp.util.picpicker.PicSelectHelper

import java.io.File

import org.greenrobot.eventbus.EventBus

class EditFinanceActivity : BaseActivity(), PicSelectContact {

    /**
     * Drives the picture RecyclerView; initPage creates it and attaches its adapter.
     */
    private var mFinanceHelper: PicSelectHelper? = null
    /**
     * Holds the certificates that exist on the server, either loaded or freshly uploaded.
     * Validation and submit read this list, not the adapter's list.
     */
    private val financeList = arrayListOf<AccountCertificate>()

    override fun getLayoutRes(): Int = R.layout.activity_edit_finance

    override fun initPage() {
        initTitle(getString(R.string.account_edit_finance_title), showRight = getString(R.string.save))

        mFinanceHelper = PicSelectHelper(this)
        mFinanceHelper?.setPickerLimit(1)
        findViewById<RecyclerView>(R.id.rec_finance)?.adapter = mFinanceHelper?.picSelectAdapter
    }

    override fun doLogic() {
        loadData()
    }

    override fun clickEvent(view: View?) { }

    private fun loadData() {

        FinanceMessageRequest().request(null,object : BaseCallback<FinanceMessageResponse>() {
            override fun onSuccess(response: FinanceMessageResponse?) {

                // The submit callback deletes this key on success, and refreshFormToken overwrites
                // it after business errors.
                response?.formtoken?.let { SP.save("SubmitFormtoken", it) }

                response?.data?.let { data ->
                    data.financeMap?.let {
                        findViewById<TextView>(R.id.edit_finance_text_area_details)?.text = it.address

                        findViewById<EditText>(R.id.edit_finance_text_phone)?.setText(it.telephone)
                        findViewById<EditText>(R.id.edit_finance_text_bank_number)?.setText(it.bankAccount)
                        findViewById<EditText>(R.id.edit_finance_text_bank_name)?.setText(it.bank)
                        findViewById<EditText>(R.id.edit_finance_text_pay_number)?.setText(it.bankCode)

                        // Places each cursor at the end of the text that was just loaded.
                        findViewById<EditText>(R.id.edit_finance_text_phone)?.setSelection("${findViewById<EditText>(R.id.edit_finance_text_phone)?.text}".length)
                        findViewById<EditText>(R.id.edit_finance_text_bank_number)?.setSelection("${findViewById<EditText>(R.id.edit_finance_text_bank_number)?.text}".length)
                        findViewById<EditText>(R.id.edit_finance_text_bank_name)?.setSelection("${findViewById<EditText>(R.id.edit_finance_text_bank_name)?.text}".length)
                        findViewById<EditText>(R.id.edit_finance_text_pay_number)?.setSelection("${findViewById<EditText>(R.id.edit_finance_text_pay_number)?.text}".length)

                        // A status of "0" skips the stored certificate; any other value, including
                        // null, restores it.
                        if ("0" != it.financeUploadStatus) {
                            it.certificateMap?.let { certificate ->
                                if (certificate.picUri?.isNotEmpty() == true) {
                                    financeList.add(certificate)
                                    // Replaces the picker's list with this single item, using the
                                    // full location as both name and path so removeImageItem can
                                    // match it.
                                    mFinanceHelper?.setSelectPicList(arrayListOf(ImageItem().apply {
                                        name = "${certificate.picDomain}${certificate.picUri}"
                                        path = "${certificate.picDomain}${certificate.picUri}"
                                    }))
                                }
                            }
                        }
                    }
                }

            }

        })
    }

    override fun clickRight() {
        val enterprisePhone = "${findViewById<EditText>(R.id.edit_finance_text_phone)?.text}"
        val bankNumber = "${findViewById<EditText>(R.id.edit_finance_text_bank_number)?.text}"
        val bankName ="${findViewById<EditText>(R.id.edit_finance_text_bank_name)?.text}"
        val payNumber = "${findViewById<EditText>(R.id.edit_finance_text_pay_number)?.text}"

        // Checks run in order and only the first failure shows a toast. A field counts as empty
        // only when it is "", so whitespace passes.
        when {
            "" == enterprisePhone -> ToastUtils.showShort("请输入企业注册电话")
            "" == bankNumber -> ToastUtils.showShort("请输入银行账号")
            "" == bankName -> ToastUtils.showShort("请输入开户银行")
            "" == payNumber -> ToastUtils.showShort("请输入开户银行支付联号")
            // Uploads enter financeList only when they finish, so an image that is still
            // compressing or uploading does not satisfy this check.
            financeList.size <= 0 -> ToastUtils.showShort("请上传一般纳税人资质")
            else -> startSubmit()
        }
    }

    override fun getCurrentActivity(): FragmentActivity = this

    override fun openTakePhotoActivity(type: Int) {
        // Opens the picker in camera mode; the result arrives in onActivityResult under 101.
        startActivityForResult(Intent(this, ImageGridActivity::class.java).putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true), 101)
    }

    override fun openGalleryActivity(type: Int, hasSelectList: ArrayList<ImageItem>?) {
        // Opens the picker in gallery mode under the same request code, 101.
        startActivityForResult(Intent(this, ImageGridActivity::class.java), 101)
    }

    override fun removeImageItem(type: Int, item: ImageItem?) {
        // Server images match on picDomain+picUri, newly uploaded ones on selectUri (the
        // picked path); only the first match is removed.
        financeList.find { "${it.picDomain}${it.picUri}" == item?.path || it.selectUri == item?.path }?.apply {
            financeList.remove(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                // The list is null when nothing is returned, and then no upload starts.
                val images = data?.getSerializableExtra("extra_result_items") as? ArrayList<ImageItem>
                mFinanceHelper?.addToSelectList(images)

                if (images != null) {
                    for (item in images) {
                        // The same value that getCertificateBodyByTag writes as certificateType.
                        item.compareInfo = "143"
                        // Each image is compressed and uploaded on its own, so financeList gains
                        // entries in the order the uploads finish.
                        uploadPhoto(item.path, item.compareInfo)
                    }
                }
            }
        }
    }

    /**
     * 提交数据
     */
    private fun startSubmit() {
        // hideLoading runs in onLoadEnd of the request below.
        showLoading()
        EditFinanceBody().apply {
            telephone = "${findViewById<EditText>(R.id.edit_finance_text_phone)?.text}"
            bank = "${findViewById<EditText>(R.id.edit_finance_text_bank_name)?.text}"
            bankAccount = "${findViewById<EditText>(R.id.edit_finance_text_bank_number)?.text}"
            bankCode = "${findViewById<EditText>(R.id.edit_finance_text_pay_number)?.text}"

            // Every financeList entry becomes one certificate body, in list order.
            val editCertificateList = ArrayList<EditCertificateBody>()
            for (certificate in financeList) {
                editCertificateList.add(getCertificateBodyByTag(certificate))
            }
            certificateList = editCertificateList
        }.run {

            FinanceEditRequest().request(this, object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?) {
                    // Once the save is accepted, the stored form token is removed.
                    SP.deleteKey("SubmitFormtoken")

                    ToastUtils.showShort("保存成功")
                    // Waits 1500 ms so the toast is visible, then tells listeners to refresh and
                    // closes.
                    Handler().postDelayed({
                        EventBus.getDefault().post(AccountRefreshEvent())
                        finish()
                    }, 1500L)
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    super.onBusinessException(exception, response)
                    // Fetches a new form token to replace the stored one.
                    refreshFormToken()
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    hideLoading()
                }
            })
        }
    }

    private fun uploadPhoto(filePath: String?, type: String) {

        // onError and onStart are empty, so an image that fails to compress is neither uploaded
        // nor added to financeList.
        Luban.with(this)
            .load(filePath)
            .ignoreBy(1024)
            .setFocusAlpha(true)
            .setQuality(90)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    // Uploads the compressed file but passes along the originally picked path,
                    // which becomes selectUri for matching in removeImageItem.
                    file?.let { uploadZipPhoto(it.path, type, filePath) }
                }

                override fun onError(e: Throwable?) { }

                override fun onStart() { }
            }).launch()
    }

    private fun uploadZipPhoto(filePath: String?, type: String?, picked: String?) {
        UploadPhotoRequest(filePath, filePath, null).request(null, object : BaseCallback<UploadPhotoResponse>() {
            override fun onSuccess(response: UploadPhotoResponse?) {
                response?.data?.let { data ->
                    val certificate = AccountCertificate()
                    certificate.picDomain = data.httpUrl
                    certificate.picUri = data.filePath
                    certificate.picName = data.fileName
                    certificate.certificateType = type
                    certificate.selectUri = picked
                    financeList.add(certificate)
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: UploadPhotoResponse?) {
                super.onBusinessException(exception, response)
                refreshFormToken()
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    /**
     * 刷新获取formToken
     */
    private fun refreshFormToken() {
        FormTokenRequest().request(null, object : BaseCallback<FormTokenResponse>() {
            override fun onSuccess(response: FormTokenResponse?) {
                SP.save("SubmitFormtoken", response?.formtoken)
            }
        })
    }

    /**
     * certificateType is always "143", whatever the entry holds. The uri is picUri plus "/picName"
     * when a name exists: "dir" and "a.jpg" give "dir/a.jpg". Loaded certificates without a name
     * send picUri alone.
     */
    private fun getCertificateBodyByTag(certificate: AccountCertificate): EditCertificateBody {
        return EditCertificateBody().apply {
            certificateType = "143"
            domain = certificate.picDomain
            uri = "${certificate.picUri}${if (!TextUtils.isEmpty(certificate.picName)) "/${certificate.picName}" else ""}"
        }
    }

}
