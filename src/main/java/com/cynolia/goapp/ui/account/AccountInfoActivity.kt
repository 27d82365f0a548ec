/*
 * Shows the account details screen. doLogic starts the first AccountMessageRequest, and every
 * successful response is cached in accountContent before its parts fill the avatar, nickname,
 * phone, company, payment-voucher and invoicing rows. clickEvent reads that cached snapshot to
 * choose between edit screens, read-only screens and the certification dialog built by
 * showAuthDialog. Until the first response arrives, accountContent is null, so a click takes the
 * not-yet-certified paths. When an AccountRefreshEvent is delivered to refreshAccountEvent, the
 * whole fetch runs again.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AccountRefreshEvent
import com.cynolia.goapp.net.request.AccountMessageRequest
import com.cynolia.goapp.net.response.AccountMessageData
import com.cynolia.goapp.net.response.AccountMessageResponse
import com.cynolia.goapp.ui.login.AccountVerifyPhoneActivity
import com.cynolia.goapp.ui.logout.LogoutActivity
import org.greenrobot.eventbus.Subscribe

class AccountInfoActivity : BaseActivity() {
    private var userName: String? = null//用户名称
    /**
     * Overwritten on every response that carries baseMap, then copied into the phone text view. A
     * later response without baseMap leaves the old value in place.
     */
    private var userPhone: String? = null//用户手机号
    /**
     * Holds the last non-null response data and is replaced as a whole. Each click branch reads it
     * through safe calls, so missing maps turn into null extras or the "0" defaults.
     */
    private var accountContent: AccountMessageData? = null//用于保存账号信息

    override fun getLayoutRes(): Int {
        return R.layout.activity_account_info
    }

    override fun initPage() {
        initTitle(getString(R.string.account_info_title))
        // refreshAccountEvent is an EventBus @Subscribe method, so it only gets events while this
        // activity is registered. That is why this call comes before doLogic triggers the first
        // load.
        setEventBus(true)

        // These five rows share this activity as their listener and are told apart by id in
        // clickEvent. The logout row uses its own lambda, so clickEvent has no branch for
        // layoutLogout.
        findViewById<LinearLayout>(R.id.mine_account_linear_nickname)?.setOnClickListener(this)            //昵称设置
        findViewById<LinearLayout>(R.id.mine_account_linear_psw)?.setOnClickListener(this)                //登入密码
        findViewById<LinearLayout>(R.id.mine_account_linear_company)?.setOnClickListener(this)            //企业资质
        findViewById<LinearLayout>(R.id.mine_account_linear_pay)?.setOnClickListener(this)                //线下汇款凭证
        findViewById<LinearLayout>(R.id.mine_account_linear_finance)?.setOnClickListener(this)            //开票资质
        findViewById<LinearLayout>(R.id.layoutLogout)?.setOnClickListener {
            ActivityUtils.startActivity(LogoutActivity::class.java)
        }                //注销登录
    }

    override fun doLogic() {
        doRefresh()
    }

    override fun clickEvent(view: View?) {
        // Each branch decides from the accountContent snapshot at click time. If a refresh is
        // still in flight, the branch works with the previous data.
        when (view?.id) {
            //昵称设置
            R.id.mine_account_linear_nickname->{
                val intent = Intent(this, EditNameActivity::class.java)
                // The extra is null if no response with baseMap has arrived yet.
                intent.putExtra("userName", accountContent?.baseMap?.nickName)
                startActivity(intent)
            }
            //忘记密码
            R.id.mine_account_linear_psw->{
                val intent = Intent(this, AccountVerifyPhoneActivity::class.java)
                // The literal caller name is passed so the verify-phone screen can tell it was
                // opened from here.
                intent.putExtra("page_from", "AccountInfoActivity")
                startActivity(intent)
            }
            //开票资质
            R.id.mine_account_linear_finance->{
                // EditFinanceActivity opens only for companyStatus "2". A missing companyMap or a
                // null status both show the dialog with "0" as both status and message.
                if (null == accountContent?.companyMap) {
                    showAuthDialog("您的企业资质尚未认证，认证通过后可进入该页面", "0", "0")
                } else {
                    val companyStatus = accountContent?.companyMap?.companyStatus
                    if (null == companyStatus) {
                        showAuthDialog("您的企业资质尚未认证，认证通过后可进入该页面", "0", "0")
                    } else {
                        when (companyStatus) {
                            //企业认证中(1)
                            "1" -> {
                                // Unlike showAuthDialog, this dialog sets no listener, so pressing
                                // confirm starts no activity from this code.
                                XDialog(this)
                                    .setTitle("您的企业资质正在认证中，认证通过后可进入该页面")
                                    .setTitleBold(false)
                                    .setEnterText(getString(R.string.confirm))
                                    .setEnterTextColor(ColorUtils.getColor(R.color.color_000))
                                    .setCancelText("")
                                    .build()
                            }

                            //企业认证通过(2)
                            "2" -> {
                                val intent = Intent(this, EditFinanceActivity::class.java)
                                startActivity(intent)
                            }

                            //企业认证不通过(3)
                            "3" -> {
                                // accountContent is a mutable property, so Kotlin cannot
                                // smart-cast it. companyMap is read into a local and null-checked
                                // before its companyMessage is used. The real status "3" and the
                                // server's message are forwarded to the dialog.
                                val companyMap = accountContent?.companyMap
                                if (null != companyMap)
                                    showAuthDialog("您的企业资质认证未通过，请重新提交企业资质认证信息", companyStatus, companyMap.companyMessage)

                            }
                            //未提交(0) 等其他
                            else -> {
                                // This covers "0" and any other string. For example, status "5"
                                // shows the not-certified dialog and carries "5" on to
                                // EditCompanyActivity.
                                val companyMap = accountContent?.companyMap
                                if (null != companyMap)
                                    showAuthDialog("您的企业资质尚未认证，认证通过后可进入该页面", companyStatus, companyMap.companyMessage)
                            }
                        }
                    }
                }
            }

            //线下汇款凭证
            R.id.mine_account_linear_pay->{
                val intent = Intent(this, EditPayActivity::class.java)
                // The extra is pendingPaymentStatus, not pendingUploadStatus, which is the field
                // the label logic in doRefresh uses. It is null if no pendingPaymentMap was
                // returned.
                intent.putExtra("payStatus", accountContent?.pendingPaymentMap?.pendingPaymentStatus)
                startActivity(intent)
            }

            R.id.mine_account_linear_company->{
                // Status "1" or "2" opens the read-only ShowCompanyActivity. A missing map or a
                // null status opens EditCompanyActivity with "0" defaults. Any other status, such
                // as "0" or "3", opens it with the server's status and message.
                if (null == accountContent?.companyMap) {
                    val intent = Intent(this, EditCompanyActivity::class.java)
                    intent.putExtra("companyStatus", "0")
                    intent.putExtra("companyMessage", "0")
                    intent.putExtra("iconType", "arrow")
                    startActivity(intent)
                } else {
                    when (accountContent?.companyMap?.companyStatus) {
                        //未返回认证状态
                        null -> {
                            val intent = Intent(this, EditCompanyActivity::class.java)
                            intent.putExtra("companyStatus", "0")
                            intent.putExtra("companyMessage", "0")
                            intent.putExtra("iconType", "arrow")
                            startActivity(intent)
                        }

                        //企业认证中
                        "1" -> {
                            val intent = Intent(this, ShowCompanyActivity::class.java)
                            startActivity(intent)
                        }

                        //企业认证通过
                        "2" -> {
                            val intent = Intent(this, ShowCompanyActivity::class.java)
                            startActivity(intent)
                        }
                        else -> {
                            val intent = Intent(this, EditCompanyActivity::class.java)
                            intent.putExtra("companyStatus", accountContent?.companyMap?.companyStatus)
                            intent.putExtra("companyMessage", accountContent?.companyMap?.companyMessage)
                            intent.putExtra("iconType", "arrow")
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * 账号信息获取
     */
    private fun doRefresh() {
        // The request is sent with a null parameter, and only onSuccess is overridden. Each
        // section below is updated on its own, and nothing is cleared: a section missing from the
        // response leaves that row's text as it was.
        AccountMessageRequest().request(null, object : BaseCallback<AccountMessageResponse>(){
            override fun onSuccess(response: AccountMessageResponse?) {
                when {
                    response!= null -> {
                        when {
                            response.data != null -> {
                                // The data is stored before any view is touched, so clicks see the
                                // new values even where a section below makes no view change.
                                accountContent = response.data
                                when {
                                    //个人信息
                                    response.data?.baseMap != null ->{
                                        //显示头像
                                        val mRoundIcon = findViewById<RoundedImageView>(R.id.mine_account_image_icon)
                                        if (null != mRoundIcon) {
                                            // Glide.with rejects an activity that is already
                                            // destroyed, and the response can arrive after the
                                            // screen has closed. This guard skips the avatar load
                                            // in that case.
                                            if (!this@AccountInfoActivity.isDestroyed) {
                                                // The URL is the avatar domain and the avatar URI
                                                // joined together. Kotlin's nullable String.plus
                                                // writes a null side as the text "null", for example
                                                // a null domain plus "/a.png" gives "null/a.png". If
                                                // the load fails, the default head icon is shown.
                                                Glide.with(this@AccountInfoActivity)
                                                    .load(response.data?.baseMap?.avatarDomain.plus(response.data?.baseMap?.avatarUri))
                                                    .apply(
                                                        RequestOptions()
                                                            .placeholder(R.drawable.default_head_icon)
                                                            .error(R.drawable.default_head_icon)
                                                    )
                                                    .into(mRoundIcon)
                                            }
                                        }

                                        //显示昵称
                                        val mTxtName = findViewById<TextView>(R.id.mine_account_text_nickname)
                                        if (null != mTxtName) {
                                            // Both a null and an empty nickname show "未设置".
                                            mTxtName.text = if (response.data?.baseMap?.nickName != null && response.data?.baseMap?.nickName?.isNotEmpty()!!)
                                                response.data?.baseMap?.nickName
                                            else
                                                "未设置"
                                        }

                                        //用户手机号
                                        this@AccountInfoActivity.userPhone = response.data?.baseMap?.mobile

                                        //显示用户手机号码
                                        val mMobile = findViewById<TextView>(R.id.mine_account_text_phone)
                                        if (null != mMobile) {
                                            mMobile.text = this@AccountInfoActivity.userPhone
                                        }
                                    }
                                }

                                when {
                                    //企业信息
                                    response.data?.companyMap != null && !TextUtils.isEmpty(response.data?.companyMap?.companyStatus)->{
                                        // The label changes only when plateform is 2 and
                                        // isHaveCompany is 1. Then isEndUser 0 gives the
                                        // non-private-medical-member text, and otherwise the
                                        // status is mapped. For example, isEndUser 1 with
                                        // companyStatus "3" gives "认证未通过". Any other plateform
                                        // keeps "未认证".
                                        var alTxt = "未认证"
                                        if (response.data?.companyMap?.plateform == 2) {
                                            if (response.data?.companyMap?.isHaveCompany == 1) {
                                                val status = response.data?.companyMap?.isEndUser
                                                alTxt = if (status == 0) {
                                                    "非民营医疗机构会员"
                                                } else {
                                                    val companyStatus = response.data?.companyMap?.companyStatus ?: "0"
                                                    // Numbers outside 0 to 3 fall back to "未认证", the
                                                    // same text as status 0.
                                                    when(companyStatus.toInt()){
                                                        0 -> "未认证"
                                                        1 -> "认证中"
                                                        2 -> "认证通过"
                                                        3 -> "认证未通过"
                                                        else -> "未认证"
                                                    }
                                                }

                                            }
                                        }
                                        findViewById<TextView>(R.id.mine_account_text_company)?.text = alTxt
                                    }
                                }



                                when {
                                    //线下汇款凭证
                                    response.data?.pendingPaymentMap != null && !TextUtils.isEmpty(response.data?.pendingPaymentMap?.pendingUploadStatus) ->{
                                        // pendingUploadStatus 0 shows "未上传". A value of 1 shows
                                        // "审核不通过" when pendingPaymentStatus is 3, and an empty
                                        // text otherwise. Any other number leaves the row
                                        // untouched.
                                        var accountDocument = "未上传"
                                        val type = response.data?.pendingPaymentMap?.pendingUploadStatus ?: "0"
                                        when (type.toInt()) {
                                            //未上传
                                            0 -> {
                                                findViewById<TextView>(R.id.mine_account_text_pay)?.text = accountDocument
                                            }
                                            //已上传
                                            1 -> {
                                                // For example, upload status "1" with payment status
                                                // "3" shows the rejection text, while payment status
                                                // "2" blanks the row.
                                                accountDocument = if (null != response.data?.pendingPaymentMap && response.data?.pendingPaymentMap?.pendingPaymentStatus?.toInt() == 3) {
                                                    "审核不通过"
                                                } else {
                                                    ""
                                                }
                                                findViewById<TextView>(R.id.mine_account_text_pay)?.text = accountDocument
                                            }
                                        }
                                    }
                                }

                                when {
                                    //开票资质
                                    response.data?.financeMap != null && !TextUtils.isEmpty(response.data?.financeMap?.financeUploadStatus) ->{
                                        // financeUploadStatus 0 shows "未上传" and 1 blanks the row.
                                        // Other numbers match neither branch, so the previous text
                                        // stays.
                                        var routeFinance = "未上传"
                                        when (response.data?.financeMap?.financeUploadStatus?.toInt()) {
                                            //未上传
                                            0 -> {
                                                findViewById<TextView>(R.id.mine_account_text_finance)?.text =
                                                    routeFinance
                                            }
                                            //已上传
                                            1 -> {
                                                routeFinance = ""
                                                findViewById<TextView>(R.id.mine_account_text_finance)?.text =
                                                    routeFinance
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 账号详情信息修改成功
     * */
    @Subscribe
    fun refreshAccountEvent(event: AccountRefreshEvent) {
        // Any AccountRefreshEvent reloads every section, not only the one that was edited.
        doRefresh()
    }

    /**
     * 显示企业资质认证
     */
    private fun showAuthDialog(title: String, status: String?, msg: String?) {
        // The enter button opens EditCompanyActivity with the given status and message plus
        // iconType "arrow", which are the same extras the company row's edit path sends. The
        // cancel button has no handler in this code.
        XDialog(this)
            .setTitle(title)
            .setTitleBold(false)
            .setEnterText(getString(R.string.auth_immediately))
            .setCancelText(getString(R.string.cancel))
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    val intent = Intent(this@AccountInfoActivity, EditCompanyActivity::class.java)
                    intent.putExtra("companyStatus",status)
                    intent.putExtra("companyMessage",msg)
                    intent.putExtra("iconType","arrow")
                    startActivity(intent)
                }
            })
            .build()
    }
}
