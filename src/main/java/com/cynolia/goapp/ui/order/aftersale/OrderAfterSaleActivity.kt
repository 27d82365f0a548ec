/*
 * Runs the after-sale request screen for one order, whose id arrives in the "OrderId" intent
 * extra. On start it asks the presenter for the form data. The success callback saves a form token
 * and fills the contact fields, the type selector and the reason spinner. Each picked photo is
 * compressed with Luban, then uploaded, and each finished upload is added to a list. The submit
 * button validates the fields and builds the request body from the views and that list. A failed
 * load or submit asks the presenter for a fresh form token.
 */
package com.cynolia.goapp.ui.order.aftersale

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.view.SelectTextAttr
import com.bese.view.SelectTextLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.lib.spinner.NiceSpinner
import com.luban.Luban
import com.luban.OnCompressListener
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.AfterSaleDataBody
import com.cynolia.goapp.net.request.AfterSalePhotoDataBody
import com.cynolia.goapp.net.response.AfterSale
import com.cynolia.goapp.net.response.AfterSaleApplyType
import com.cynolia.goapp.net.response.AfterSaleMsgData
import com.cynolia.goapp.net.response.AfterSaleMsgResponse
import com.cynolia.goapp.net.response.UploadPhotoData
import com.cynolia.goapp.util.picpicker.PicSelectContact
import com.cynolia.goapp.util.picpicker.PicSelectHelper
import java.io.File

class OrderAfterSaleActivity : BaseActivity(), OrderAfterSaleContact.View, PicSelectContact {

    /**
     * Created in initPage; all network work for loading, photo upload and submit goes through it,
     * with results coming back through the View callbacks below.
     */
    private var mAfterSalePresenter: OrderAfterSaleContact.Presenter? = null
    private var mAfterSaleHelper: PicSelectHelper? = null
    private var orderId: String? = null
    /**
     * The type list from the server, kept so that submit can map the selected label (an AfterSale
     * key) back to its value.
     */
    private var afterSaleTypeData: ArrayList<AfterSale>? = null
    /**
     * Last position picked in the reason spinner. It is reapplied when the type changes, but only
     * if the new list is long enough: with index 2 and a new type holding one reason, the list
     * size is 2, so the index is not restored.
     */
    private var applyReasonIndex = 0
    /**
     * Rebuilt from scratch on every submit tap that passes checkFields.
     */
    private var readySubmitData: AfterSaleDataBody? = null
    /**
     * One entry per finished upload, in completion order: key is the returned httpUrl, value is
     * filePath plus fileName, localUrl is the path the user picked.
     */
    private val mAfterSalePicList = ArrayList<AfterSalePhotoDataBody>()
    /**
     * Maps each compressed file path to the originally picked path, so uploadSuccess can record
     * the path the picker knows and removeImageItem can match it.
     */
    private val mCompressedPathMap = HashMap<String, String>()

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_aftersale
    }

    override fun doLogic() {

    }

    override fun clickEvent(v: View?) {

    }

    override fun initPage() {
        initTitle(getString(R.string.aftersale_title))
        mAfterSalePresenter = OrderAfterSalePresenter(this)
        orderId = intent.getStringExtra("OrderId")
        mAfterSaleHelper = PicSelectHelper(this)
        // At most 5 photos can be picked for one request.
        mAfterSaleHelper!!.setPickerLimit(5)
        findViewById<RecyclerView>(R.id.aftersale_photo_list)?.adapter = mAfterSaleHelper?.picSelectAdapter
        // The answer arrives in getAfterSaleMsgSuccess or getAfterSaleMsgFailed.
        mAfterSalePresenter?.getAfterSaleMsg(orderId)

        findViewById<EditText>(R.id.aftersale_apply_description)?.movementMethod = ScrollingMovementMethod.getInstance()
        // Keep the enclosing scroll container from stealing touches while the description is being scrolled
        findViewById<EditText>(R.id.aftersale_apply_description)?.setOnTouchListener(View.OnTouchListener { v, event ->
            v.parent.parent.parent.requestDisallowInterceptTouchEvent(true)
            // The request goes to the ancestor three levels up, so this depends on how the layout
            // nests the field; on finger-up the parent may intercept again.
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.parent.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event unconsumed, so the EditText still handles it for
            // cursor placement and scrolling.
            false
        })

        findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            if (checkFields()) {
                // The loading view is hidden in submitSuccess, submitFailed or uploadFailed.
                showLoading()
                readySubmitData = AfterSaleDataBody()
                readySubmitData?.orderId = orderId
                // The text of the first selected label is matched against each AfterSale key to
                // find the type value sent to the server.
                val type = findViewById<SelectTextLayout>(R.id.aftersale_type)?.getSelectList()?.firstOrNull { it.isSelected }?.text.toString()
                readySubmitData?.type = afterSaleTypeData?.firstOrNull { it.key == type }?.value
                // The tag holds the exData list of the current type, set in initViewData. Spinner
                // index 0 is a placeholder, so index 3 reads it[2]; checkFields has already
                // rejected index 0.
                val reasonSelects = findViewById<NiceSpinner>(R.id.aftersale_reason)?.tag as ArrayList<AfterSaleApplyType>?
                reasonSelects?.let {
                    readySubmitData?.reason = it[findViewById<NiceSpinner>(R.id.aftersale_reason).selectedIndex - 1].value
                }
                readySubmitData?.comments = findViewById<EditText>(R.id.aftersale_apply_description)?.text.toString()
                readySubmitData?.traderContactName = findViewById<EditText>(R.id.aftersale_contact_person)?.text.toString()
                readySubmitData?.traderContactMobile = findViewById<EditText>(R.id.aftersale_contact_phone)?.text.toString()
                // Only key and value are copied into the submitted photo bodies, not localUrl.
                val submitPics = arrayListOf<AfterSalePhotoDataBody>()
                mAfterSalePicList.forEach {
                    val d = AfterSalePhotoDataBody()
                    d.key = it.key
                    d.value = it.value
                    submitPics.add(d)
                }
                readySubmitData?.imgList = submitPics
                startSubmit()
            }
        }

        findViewById<NiceSpinner>(R.id.aftersale_reason)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Saved so that switching type can keep the same reason position.
                applyReasonIndex = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Focusing the phone field clears it, so a prefilled masked number is replaced by whatever
        // the user then types.
        findViewById<EditText>(R.id.aftersale_contact_phone)?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<EditText>(R.id.aftersale_contact_phone)?.setText("")
            }
        }
    }

    /**
     * Fills the screen from the loaded data. Each contact field gets its value with the cursor at
     * the end, and the type selector gets one label per type with the first preselected. The
     * reason spinner is filled for the first type.
     */
    private fun initViewData(data: AfterSaleMsgData?) {
        data?.traderContactName?.let {
            findViewById<EditText>(R.id.aftersale_contact_person)?.setText(it)
            findViewById<EditText>(R.id.aftersale_contact_person)?.setSelection(findViewById<EditText>(R.id.aftersale_contact_person)?.text.toString().length)
        }
        data?.traderContactMobile?.let {
            findViewById<EditText>(R.id.aftersale_contact_phone)?.setText(it)
            findViewById<EditText>(R.id.aftersale_contact_phone)?.setSelection(findViewById<EditText>(R.id.aftersale_contact_phone)?.text.toString().length)
        }
        // With no type list, the selector and spinner are left empty.
        data?.applySaleAfter?.let { typeList ->
            this@OrderAfterSaleActivity.afterSaleTypeData = typeList
            findViewById<SelectTextLayout>(R.id.aftersale_type)?.let {
                it.setTextViewStyle(R.layout.item_after_sale_label, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff), R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333))
                val datas = arrayListOf<SelectTextAttr>()
                for (i in typeList.indices) {
                    // Only the first label (i == 0) starts selected.
                    val attr = SelectTextAttr(typeList[i].key, i == 0)
                    datas.add(attr)
                }
                it.initChild(datas)
                it.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                    override fun onSelect(position: Int, view: View) {
                        // On each type change the spinner is rebuilt: the placeholder string
                        // first, then each reason key, with a null key shown as an empty entry.
                        val applyReasonText = arrayListOf<String>()
                        applyReasonText.add(getString(R.string.aftersale_reason_text1))
                        typeList[position].exData?.forEach {
                            val content = if (it.key != null) it.key else ""
                            applyReasonText.add(content!!)
                        }
                        // The reason list is kept on the spinner so that submit can turn the
                        // selected index back into a reason value.
                        findViewById<NiceSpinner>(R.id.aftersale_reason)?.tag = typeList[position].exData
                        findViewById<NiceSpinner>(R.id.aftersale_reason)?.attachDataSource(applyReasonText)
                        if (applyReasonText.size > applyReasonIndex) {
                            findViewById<NiceSpinner>(R.id.aftersale_reason)?.selectedIndex = applyReasonIndex
                        }
                    }

                    override fun onUnSelect(position: Int, view: View) {
                    }
                })
            }
            // Fills the spinner for the first type, which initChild marked as selected.
            if (typeList.size > 0) {
                val applyReasonText = arrayListOf<String>()
                applyReasonText.add(getString(R.string.aftersale_reason_text1))
                typeList[0].exData?.forEach {
                    val content = if (it.key != null) it.key else ""
                    applyReasonText.add(content!!)
                }
                findViewById<NiceSpinner>(R.id.aftersale_reason)?.tag = typeList[0].exData
                findViewById<NiceSpinner>(R.id.aftersale_reason)?.attachDataSource(applyReasonText)
            }
        }
    }

    /**
     * Checks each field in turn, shows a toast for the first failure and returns false. Otherwise
     * it returns true.
     */
    private fun checkFields(): Boolean {
        if (findViewById<SelectTextLayout>(R.id.aftersale_type)?.getSelectList()?.size == 0) {
            ToastUtils.showShort(R.string.aftersale_type_empty)
            return false
        }
        // Index 0 is the placeholder entry, so it counts as no reason chosen.
        if (findViewById<NiceSpinner>(R.id.aftersale_reason)?.selectedIndex == 0) {
            ToastUtils.showShort(R.string.aftersale_apply_reason_empty)
            return false
        }
        if (findViewById<EditText>(R.id.aftersale_apply_description)?.text?.length == 0) {
            ToastUtils.showShort(R.string.aftersale_apply_description_empty)
            return false
        }
        if (findViewById<EditText>(R.id.aftersale_contact_person)?.text?.length == 0) {
            ToastUtils.showShort(R.string.aftersale_contact_person_empty)
            return false
        }
        if (findViewById<EditText>(R.id.aftersale_contact_phone)?.text?.length == 0) {
            ToastUtils.showShort(R.string.aftersale_contact_phone_empty)
            return false
        }
        // A number containing "*" is the masked one prefilled from the server and is accepted as is
        if (!StringUtil.isMobile(findViewById<EditText>(R.id.aftersale_contact_phone)?.text.toString())) {
            if (!findViewById<EditText>(R.id.aftersale_contact_phone)?.text.toString().contains("*")) {
                ToastUtils.showShort(R.string.aftersale_contact_phone_error)
                return false
            }
        }
        return true
    }

    /**
     * The token is saved under "SubmitFormtoken" only when it is non-empty, so an earlier saved
     * token stays otherwise.
     */
    override fun getAfterSaleMsgSuccess(data: AfterSaleMsgResponse?) {
        if (!TextUtils.isEmpty(data?.formtoken)) {
            SP.save("SubmitFormtoken", data?.formtoken ?: null)
        }
        data?.data?.let { initViewData(it) }
    }

    /**
     * After the message is shown, only a new form token is requested; the form fields are not
     * reloaded.
     */
    override fun getAfterSaleMsgFailed(msg: String?) {
        ToastUtils.showShort(msg)
        mAfterSalePresenter?.refreshFormToken(orderId)
    }

    override fun refreshFormTokenSuccess(data: AfterSaleMsgResponse?) {
        if (!TextUtils.isEmpty(data?.formtoken)) {
            SP.save("SubmitFormtoken", data?.formtoken ?: null)
        }
    }

    /**
     * The first argument is "0" when the phone still holds the masked number (contains "*") and
     * "1" for a number the user typed.
     */
    private fun startSubmit() {
        val phoneNumber = if (findViewById<EditText>(R.id.aftersale_contact_phone)?.text.toString().contains("*")) {
            "0"
        } else {
            "1"
        }
        readySubmitData?.let {
            mAfterSalePresenter?.submitAfterSale(phoneNumber, it)
        }
    }

    /**
     * The result is set after a 1500 ms delay on a Handler bound to the current thread's looper,
     * so the toast shows before the screen closes with RESULT_OK.
     */
    override fun submitSuccess() {
        hideLoading()
        ToastUtils.showShort(R.string.submit_success)
        Handler().postDelayed(Runnable {
            setResult(Activity.RESULT_OK)
            finish()
        }, 1500)
    }

    override fun submitFailed(msg: String?) {
        hideLoading()
        ToastUtils.showShort(msg)
        // A new form token is requested after each failed submit.
        mAfterSalePresenter?.refreshFormToken(orderId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 is used for both camera and gallery. The items are read whatever
        // resultCode is. A missing or non-list extra gives null, and then nothing is uploaded.
        if (requestCode == 101) {
            val images = data?.getSerializableExtra("extra_result_items")
            val imageList: ArrayList<ImageItem>? = if (images is ArrayList<*>) (images as ArrayList<ImageItem>) else null
            mAfterSaleHelper?.addToSelectList(imageList)
            imageList?.forEach {
                uploadPhoto(it.path)
            }
        }
    }

    private fun uploadPhoto(absFilePath: String) {
        // Luban leaves files under 1024 KB uncompressed and returns them as they are; in that case
        // the map entry points the path at itself. The presenter gets the compressed path, which
        // comes back in uploadSuccess.
        Luban.with(this)
                .load(absFilePath)
                .ignoreBy(1024)
                .setFocusAlpha(true)
                .setQuality(90)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        file?.let {
                            mCompressedPathMap[it.path] = absFilePath
                            mAfterSalePresenter?.uploadPhoto(it.path)
                        }
                    }

                    override fun onStart() {

                    }

                    override fun onError(e: Throwable?) {

                    }
                })
                .launch()
    }

    /**
     * absFilePath is the path that was uploaded, which is the compressed one; the map turns it
     * back into the picked path, falling back to the given path when there is no entry.
     */
    override fun uploadSuccess(data: UploadPhotoData?, absFilePath: String?) {
        val photoData = AfterSalePhotoDataBody()
        photoData.key = data?.httpUrl
        // Together, key and value are one of the two strings removeImageItem compares with a
        // picker path.
        photoData.value = data?.filePath + data?.fileName
        photoData.localUrl = mCompressedPathMap[absFilePath] ?: absFilePath
        mAfterSalePicList.add(photoData)
    }

    override fun uploadFailed(msg: String?) {
        hideLoading()
        ToastUtils.showShort(msg)
    }

    override fun getCurrentActivity(): FragmentActivity {
        return this
    }

    /**
     * requestCode is not used; both openers always start the picker with 101, and the "TAKE" extra
     * asks for the camera.
     */
    override fun openTakePhotoActivity(requestCode: Int) {
        val intent = Intent(this, ImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        startActivityForResult(intent, 101)
    }

    override fun openGalleryActivity(requestCode: Int, hasSelectList: ArrayList<ImageItem>?) {
        val intent = Intent(this, ImageGridActivity::class.java)
        startActivityForResult(intent, 101)
    }

    override fun removeImageItem(requestCode: Int, removeItem: ImageItem?) {
        // An entry matches a removed picker item by key plus value or by localUrl. For example, a
        // photo at /sdcard/a.jpg compressed to /cache/x.jpg is stored with localUrl /sdcard/a.jpg,
        // so removing /sdcard/a.jpg finds it. Only the first match is removed.
        val photoData = mAfterSalePicList.firstOrNull { it.key + it.value == removeItem?.path || it.localUrl == removeItem?.path }
        photoData?.let {
            mAfterSalePicList.remove(photoData)
        }
    }
}
