/*
 * Shows and edits the certificate images attached to a pending payment, and submits them. doLogic
 * calls loadData, which caches a form token under "SubmitFormtoken", applies the returned status
 * to the banner and loads the existing certificates into both authList and the picker helper. Each
 * newly picked image is compressed with Luban, uploaded, and added to authList only when its
 * upload succeeds. clickRight then builds an EditPendingPaymentBody from authList and submits it.
 * authList is the shared state: uploads add to it, removeImageItem takes from it, and startSubmit
 * reads it.
 */
package com.cynolia.goapp.ui.account

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.SP
import com.blankj.utilcode.util.ToastUtils
import com.luban.Luban
import com.luban.OnCompressListener
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.rallanor.upload.ProcessCallback
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AccountRefreshEvent
import com.cynolia.goapp.net.request.CheckPendPayInfoRequest
import com.cynolia.goapp.net.request.EditPendPayInfoRequest
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.UploadPhotoRequest
import com.cynolia.goapp.net.response.AccountCertificate
import com.cynolia.goapp.net.response.CheckPendPayInfoResponse
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.UploadPhotoResponse
import com.cynolia.goapp.util.picpicker.PicSelectContact
import com.cynolia.goapp.util.picpicker.PicSelectHelper

import java.io.File

import org.greenrobot.eventbus.EventBus

class EditPayActivity : BaseActivity(), PicSelectContact {


    /**
     * The certificates that will be submitted. loadData replaces it with the server's list, each
     * successful upload appends to it, and removeImageItem prunes it. It is separate from the
     * helper's image list, so an image that is still compressing or uploading is shown but not yet
     * counted here.
     */
    private var authList: ArrayList<AccountCertificate> = ArrayList()
    private var mPayPickerHelper: PicSelectHelper? = null
    /**
     * Status string from the server. A value of "1" blocks saving and disables picking; it stays
     * null until loadData returns.
     */
    private var payStatus: String? = null
    private var isStartSubmit = false


    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_pay
    }

    override fun initPage() {
        initTitle(getString(R.string.account_edit_pay_title), null, getString(R.string.save), null, false, 0)

        // The activity is passed in as the PicSelectContact, and the adapter below comes from this
        // helper, so the helper must exist before the RecyclerView is wired.
        mPayPickerHelper = PicSelectHelper(this)

        val payRec: RecyclerView? = findViewById(R.id.rec_pay)
        payRec?.adapter = mPayPickerHelper?.getPicSelectAdapter()
    }

    override fun doLogic() {
        loadData()
    }

    override fun clickEvent(v: View?) {

    }

    override fun clickRight() {
        // Saving needs a status other than "1" and at least one entry in authList. Images whose
        // upload has not finished are not in authList and do not count.
        if (payStatus == "1") {
            ToastUtils.showShort(R.string.mine_pay_review)
        } else {
            if (authList.size > 0) {
                startSubmit()
            } else {
                ToastUtils.showShort("请至少上传一张图片")
            }
        }
    }

    private fun loadData() {
        val checkPendPayInfoRequest = CheckPendPayInfoRequest()
        checkPendPayInfoRequest.request(null, object : BaseCallback<CheckPendPayInfoResponse>() {
            override fun onSuccess(resp: CheckPendPayInfoResponse?) {
                // The token is kept in SP under "SubmitFormtoken"; a successful submit deletes
                // that key and refreshFormToken writes it again.
                if (resp?.formtoken != null) {
                    SP.save("SubmitFormtoken", resp?.formtoken)
                }
                resp?.data?.pendingPaymentMap?.let {

                    payStatus = it.pendingPaymentStatus

                    // Every branch sets common_button1's visibility. Statuses "1", "2" and "3"
                    // show the banner with their own colours and icon, while any other value,
                    // including null, hides it.
                    when (payStatus) {
                        "3" -> {
                            findViewById<TextView>(R.id.common_button1)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.setBackgroundResource(R.color.color_e5f0ff)
                            findViewById<TextView>(R.id.pay_status_tag)?.setTextColor(ContextCompat.getColor(this@EditPayActivity, R.color.blue_light))
                            findViewById<TextView>(R.id.pay_status_tag)?.setText(R.string.fonts_warning_icon)
                            findViewById<TextView>(R.id.pay_status_msg)?.let {
                                // Only status "3" shows the server's own message; "1" and "2" use
                                // fixed strings.
                                it.text = resp.data?.pendingPaymentMap?.pendingPaymentMessage
                            }
                        }
                        "1" -> {
                            findViewById<TextView>(R.id.common_button1)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.setBackgroundResource(R.color.color_e5f0ff)
                            findViewById<TextView>(R.id.pay_status_tag)?.setTextColor(ContextCompat.getColor(this@EditPayActivity, R.color.blue_light))
                            findViewById<TextView>(R.id.pay_status_tag)?.setText(R.string.fonts_warning_icon)
                            findViewById<TextView>(R.id.pay_status_msg)?.setText(R.string.mine_pay_review)
                        }
                        "2" -> {
                            findViewById<TextView>(R.id.common_button1)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.setBackgroundResource(R.color.color_eeffe5)
                            findViewById<TextView>(R.id.pay_status_tag)?.setTextColor(ContextCompat.getColor(this@EditPayActivity, R.color.color_00cc00))
                            findViewById<TextView>(R.id.pay_status_tag)?.setText(R.string.fonts_yes_fill)
                            findViewById<TextView>(R.id.pay_status_msg)?.setText(R.string.mine_pay_success)
                        }
                        else -> {
                            findViewById<TextView>(R.id.common_button1)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.pay_status_layout)?.visibility = View.GONE
                        }
                    }

                    // This local shadows the field. The field is replaced only when the server
                    // sends a list, so a missing list leaves the earlier entries in place.
                    val authList = it.certificateList
                    if (authList != null) {
                        this@EditPayActivity.authList = authList
                        var picList: ArrayList<ImageItem> = ArrayList<ImageItem>()
                        authList.forEach {
                            val item = ImageItem()
                            // Name and path join domain and URI, e.g. "d/" and "p.jpg" give
                            // "d/p.jpg". removeImageItem rebuilds the same string to find the
                            // entry.
                            item.name = "${it.picDomain}${it.picUri}"
                            item.path = "${it.picDomain}${it.picUri}"
                            picList.add(item)
                        }
                        // Picking is disabled while the status is "1", which matches the save
                        // guard in clickRight.
                        mPayPickerHelper?.setSelectEnable(payStatus != "1")
                        mPayPickerHelper?.setSelectPicList(picList)
                    }
                }
            }
        })
    }

    override fun getCurrentActivity(): FragmentActivity {
        return this
    }

    override fun openTakePhotoActivity(type: Int) {
        // Camera and gallery both use request code 101, so onActivityResult handles them the same
        // way. The type argument is ignored.
        startActivityForResult(Intent(this, ImageGridActivity::class.java).putExtra("TAKE", true), 101)
    }

    override fun openGalleryActivity(type: Int, hasSelectList: ArrayList<ImageItem>?) {
        startActivityForResult(Intent(this, ImageGridActivity::class.java), 101)
    }

    override fun removeImageItem(type: Int, item: ImageItem?) {
        // An item matches on the server address for loaded images, or on selectUri for ones
        // uploaded here. selectUri is the picked path.
        val certificate = authList.firstOrNull { it: AccountCertificate ->
            "${it.picDomain}${it.picUri}" == item?.path || it.selectUri == item?.path
        }
        if (certificate != null) {
            authList.remove(certificate)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick can leave data null. imageList is then null, and the upload loop does
        // nothing.
        if (requestCode == 101) {

            val images = data?.getSerializableExtra("extra_result_items")

            var imageList: ArrayList<ImageItem>? = if (images is ArrayList<*>) images as ArrayList<ImageItem> else null

            mPayPickerHelper?.addToSelectList(imageList)

            imageList?.forEach {
                it.compareInfo = "144"
                // Each image is compressed and uploaded on its own. Successful uploads append to
                // authList in the order they finish, not the order they were picked.
                this@EditPayActivity.uploadPhoto(it.path, it.compareInfo)
            }

        }

    }

    private fun startSubmit() {

        showLoading()

        // Certificates are sent in authList order, each converted by getCertificateBody.
        val data = EditPendingPaymentBody()

        var certificateList: ArrayList<EditCertificateBody> = ArrayList()
        authList.forEach {
            val bean = getCertificateBody(it)
            certificateList.add(bean)
        }

        data.certificateList = certificateList

        val editPendPayInfoRequest = EditPendPayInfoRequest()
        editPendPayInfoRequest.request(data, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse?) {

                // The cached token is dropped after a successful submit. It is written again only
                // by loadData or refreshFormToken.
                SP.deleteKey("SubmitFormtoken")
                ToastUtils.showShort("提交成功")
                val delayHandler = Handler()
                // The refresh event and finish run 1500 ms later, after the toast has been shown.
                delayHandler.postDelayed({
                    EventBus.getDefault().post(AccountRefreshEvent())
                    this@EditPayActivity.finish()
                }, 1500)

            }

            // Runs whether or not the submit succeeded, so the loading indicator is always hidden.
            override fun onLoadEnd(success: Boolean?) {
                hideLoading()
                isStartSubmit = false
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                super.onBusinessException(exception, response)
                // After a business error, a new token is fetched and stored under the same key for
                // the next attempt.
                refreshFormToken()
            }
        })


    }

    private fun uploadPhoto(filePath: String, type: String) {
        // ignoreBy sets Luban's size threshold for compression. The original picked path is passed
        // on so the upload can be matched back to its list item.
        Luban.with(this).load(filePath).ignoreBy(1024).setFocusAlpha(true).setQuality(90).setCompressListener(object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                file?.let {
                    uploadZipPhoto(it.path, type, filePath)
                }
            }

            override fun onError(e: Throwable?) {
            }
        }).launch()
    }

    private fun uploadZipPhoto(picFilePath: String?, type: String, picked: String) {
        if (picFilePath != null) {
            // The compressed file is what gets uploaded, but the picked path is what identifies
            // the item in progress callbacks.
            UploadPhotoRequest(picFilePath, picked, object : ProcessCallback {
                override fun onProgress(flag: Int, key: String) {
                    // Progress is matched by the picked path held in the list.
                    val item: ImageItem? = mPayPickerHelper?.getSelectPicList()?.firstOrNull { it.path == key }
                    // The flag is stored on the matching list item and the whole adapter is
                    // redrawn. An unknown key only triggers the redraw.
                    item?.flag = flag
                    mPayPickerHelper?.getPicSelectAdapter()?.notifyDataSetChanged()
                }
            }).request(null, object : BaseCallback<UploadPhotoResponse>() {
                override fun onSuccess(resp: UploadPhotoResponse?) {
                    // If resp.data is null, the apply block sets no fields, and the
                    // AccountCertificate is still added with every field unset.
                    val e = AccountCertificate().apply {
                        resp?.data?.let { data ->
                            this.picUri = data.filePath
                            this.picDomain = data.httpUrl
                            this.picName = data.fileName
                            this.certificateType = type
                            // Storing the picked path lets removeImageItem match this entry,
                            // because its list item's path is the local path and not the server
                            // address.
                            this.selectUri = picked
                        }
                    }
                    authList.add(e)
                }

                override fun onLoadEnd(success: Boolean?) {
                    hideLoading()
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: UploadPhotoResponse?) {
                    super.onBusinessException(exception, response)
                    refreshFormToken()
                }
            })
        }
    }

    private fun getCertificateBody(it: AccountCertificate?): EditCertificateBody {
        return EditCertificateBody().apply {
            this.certificateType = it?.certificateType
            this.domain = it?.picDomain
            // The name is appended after a slash only when it is non-empty, e.g. picUri "a/b" with
            // picName "c.jpg" gives "a/b/c.jpg", and with no name gives "a/b".
            this.uri = "${it?.picUri}${if (!TextUtils.isEmpty(it?.picName)) "/${it?.picName}" else ""}"
        }
    }

    private fun refreshFormToken() {
        val formTokenRequest = FormTokenRequest()
        formTokenRequest.request(null, object : BaseCallback<FormTokenResponse>() {
            override fun onSuccess(resp: FormTokenResponse?) {
                SP.save("SubmitFormtoken", resp?.formtoken)
            }
        })
    }

}
