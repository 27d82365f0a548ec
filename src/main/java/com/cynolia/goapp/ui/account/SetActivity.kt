/*
 * The settings screen routes taps on its rows to an about page, cache clearing, a version check,
 * two agreement pages, logout and the notification settings. On each resume it shows whether
 * notifications are allowed and reports that state to the server. The update badge reads the
 * shared Constants.hasNewVersion flag, which checkNewVersion writes. The shown cache size comes
 * from getAllCacheSize and byte2FitMemorySize.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CenterNotifyEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.net.request.CheckAppVersionRequest
import com.cynolia.goapp.net.request.LogoutRequest
import com.cynolia.goapp.net.request.PushRecordRequest
import com.cynolia.goapp.net.response.CheckAppVersionResponse
import com.cynolia.goapp.net.response.LogoutResponse
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.util.NotificationsUtil
import com.cynolia.goapp.view.AppUpdateDialog
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class SetActivity : BaseActivity() {

    /**
     * The rows registered here are the only views whose taps reach clickEvent. setUpdateUI runs
     * before any version request in this class has answered, so the badge first shows whatever an
     * earlier check left in Constants.hasNewVersion.
     */
    override fun initPage() {
        initTitle(getString(R.string.set_title))
        findViewById<LinearLayout?>(R.id.set_linear_about)?.setOnClickListener(this)
        findViewById<RelativeLayout?>(R.id.setting_rl_cache)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.layout_version)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.layout_service_protocol)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.layout_secret_policy)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.set_linear_exit)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.notification_exit)?.setOnClickListener(this)
        setUpdateUI()
        findViewById<TextView?>(R.id.set_text_version)?.apply {
            text = "V${AppUtils.getAppVersionName()}"
        }
    }

    override fun doLogic() {
        val cacheSize = getAllCacheSize() / 3
        findViewById<TextView?>(R.id.cache_size)?.apply {
            // The zero test runs on the divided value, so any total of 0 to 2 bytes shows the
            // no-cache label.
            text = if (cacheSize == 0L) "无缓存" else "缓存" + byte2FitMemorySize(cacheSize)
        }
        // The logout row stays visible by default and is removed only when hasLogin reports no
        // session.
        if (!hasLogin()) {
            findViewById<LinearLayout?>(R.id.set_linear_exit)?.visibility = View.GONE
        }
        // This is a silent check: with willWarn false, a result only updates the flag and badge
        // and never opens a dialog or toast.
        checkNewVersion(false)
    }

    /**
     * The badge is shown only here, from the shared flag. It runs at page setup and again after a
     * check finds a newer version.
     */
    private fun setUpdateUI(){
        findViewById<TextView?>(R.id.version_show)?.apply {
            visibility = if (Constants.hasNewVersion) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume refreshes the row after the user comes back from system
        // settings. It also sends one record request per resume, with 1 for allowed and 0 for
        // blocked.
        if (NotificationsUtil.checkNotifySetting(this)) {
            notifyRecord(1)
            findViewById<TextView?>(R.id.notificationTipTv)?.text = "接受消息通知"
            findViewById<TextView?>(R.id.notificationStateTv)?.run {
                text = "已开启"
            }
            findViewById<TextView?>(R.id.notificationStateTv)?.run {
                setTextColor(ColorUtils.getColor(R.color.color_999))
            }

        } else {
            notifyRecord(0)
            findViewById<TextView?>(R.id.notificationTipTv)?.text = "消息通知已关闭"
            findViewById<TextView?>(R.id.notificationStateTv)?.run {
                // clickEvent compares against this exact text to pick its branch, so the two
                // strings must stay identical.
                text = "去开启"
            }
            findViewById<TextView?>(R.id.notificationStateTv)?.run {
                setTextColor(ColorUtils.getColor(R.color.color_0099ff))
            }
        }
    }

    /**
     * The result of this request is ignored, so a failure has no visible effect.
     */
    private fun notifyRecord(isOpen: Int) {
        PushRecordRequest().request(PushRecordRequest.Param(isOpen), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(res: BaseResponse?) {

            }
        })
    }

    override fun clickEvent(v: View?) {
        // The branch is chosen by the id of the tapped view, and a null view matches no branch.
        when (v?.id) {
            R.id.set_linear_about -> {
                val intent = Intent(this, X5WebViewActivity::class.java).apply {
                    putExtra("targetUri", GoConfig.ABOUT_US_URL)
                    putExtra("title", "关于我们")
                    putExtra("showTitle", true)
                }
                startActivity(intent)
            }
            // Nothing is deleted until the user confirms in the dialog's enter action.
            R.id.setting_rl_cache -> {
                XDialog(this)
                    .setTitle("确定清除缓存？")
                    .setEnterText("清除")
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            showLoading()
                            // The work runs on a new thread because Glide's clearDiskCache must
                            // not be called on the main thread, and deleting directories can be
                            // slow.
                            Thread {
                                // An exception skips the remaining deletions and the toast, but
                                // the finally block still refreshes the size and hides the loading
                                // state.
                                try {
                                    Glide.get(this@SetActivity).clearDiskCache()
                                    FileUtils.deleteAllInDir(PathUtils.getInternalAppCachePath())
                                    FileUtils.deleteAllInDir(PathUtils.getExternalAppCachePath())
                                    ToastUtils.showShort("清除成功")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    // View updates must go back to the UI thread. The size is
                                    // measured again, so a partial clear shows what is left.
                                    runOnUiThread {
                                        val cacheSize = getAllCacheSize() / 3
                                        findViewById<TextView?>(R.id.cache_size)?.apply {
                                            text = if (cacheSize == 0L) "无缓存" else "缓存" + byte2FitMemorySize(cacheSize)
                                        }
                                        hideLoading()
                                    }
                                }
                            }.start()
                        }
                    }).build()
            }
            R.id.layout_version -> {
                checkNewVersion(true)
            }
            R.id.layout_service_protocol -> {
                val intent = Intent(this, X5WebViewActivity::class.java).apply {
                    putExtra("targetUri", GoConfig.SERVICE_PROTOCOL_URL)
                    putExtra("title", "医械购服务协议")
                    putExtra("showTitle", true)
                    // The two agreement pages also pass showDirectGo as false, which the about
                    // page does not set.
                    putExtra("showDirectGo", false)
                }
                startActivity(intent)
            }
            R.id.layout_secret_policy -> {
                val intent = Intent(this, X5WebViewActivity::class.java).apply {
                    putExtra("targetUri", GoConfig.SECRET_POLICY_URL)
                    putExtra("title", "医械购隐私政策")
                    putExtra("showTitle", true)
                    putExtra("showDirectGo", false)
                }
                startActivity(intent)
            }
            R.id.set_linear_exit -> {
                XDialog(this)
                    .setTitle("确定退出登录吗？\n")
                    .setMessage("")
                    .setCancelText("取消")
                    .setEnterText("确定")
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            // The shared BaseApp.hasCloseAuthTab flag is reset before the logout
                            // request starts.
                            BaseApp.hasCloseAuthTab = false
                            logout()
                        }
                    }).build()
            }
            R.id.notification_exit -> {
                // Both branches end in the system notification settings. When notifications are
                // allowed, the user must first confirm the warning dialog.
                if (findViewById<TextView?>(R.id.notificationStateTv)?.text?.equals("去开启") == true) {
                    NotificationsUtil.openNotifySetting(this)
                } else {
                    XDialog(this)
                        .setMessage("关闭消息通知后，您将无法收到订单通知、商机推荐等消息。")
                        .setMessageGravity(Gravity.LEFT)
                        .setCancelText("保持开启")
                        .setCancelTextColor(ColorUtils.getColor(R.color.color_000))
                        .setEnterText("关闭通知")
                        .setEnterTextColor(ColorUtils.getColor(R.color.color_e64545))
                        .setListener(object : DialogListener {
                            override fun doEnter(dialog: Dialog?) {
                                NotificationsUtil.openNotifySetting(this@SetActivity)
                            }
                        }).build()
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_set

    /**
     * Adds the lengths of the internal and external app cache directories, the same two that the
     * clear action empties.
     */
    private fun getAllCacheSize(): Long {
        var cacheSize = FileUtils.getLength(PathUtils.getInternalAppCachePath())
        cacheSize += FileUtils.getLength(PathUtils.getExternalAppCachePath())
        return cacheSize
    }

    /**
     * Converts bytes to megabytes with one decimal and always adds 0.1, so even 0 bytes shows as
     * 0.1M. Example: 524288 bytes gives 0.5 + 0.1, shown as "0.6M"; the default locale picks the
     * decimal separator.
     */
    private fun byte2FitMemorySize(byteNum: Long): String {
        val unit = 1024
        val unit1 = 0.1
        return String.format(
            Locale.getDefault(),
            "%.1fM",
            byteNum.toDouble() / (unit * unit).toDouble() + unit1
        )
    }

    /**
     * onSuccess does nothing. The local logout and closing the screen happen in onLoadEnd whatever
     * isSuccess holds, so the session ends locally even if the request fails.
     */
    private fun logout() {
        LogoutRequest().request(null, object : BaseCallback<LogoutResponse>() {
            override fun onSuccess(res: LogoutResponse?) {
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                LoginController.logoutOk()
                finish()
            }
        })
    }

    private fun checkNewVersion(willWarn: Boolean) {
        CheckAppVersionRequest().request(null, object : BaseCallback<CheckAppVersionResponse>() {
            // If the response, its data or versionNo is null, nothing changes and no toast
            // appears, even for a manual check.
            override fun onSuccess(res: CheckAppVersionResponse?) {
                res?.data?.apply {
                    versionNo?.let { serverNo ->
                        if (checkAppVersionOutDate(serverNo)) {
                            //检查到新版本
                            Constants.hasNewVersion = true
                            // Other EventBus subscribers learn of the update through this event;
                            // the local badge is refreshed on the next line.
                            EventBus.getDefault().post(CenterNotifyEvent(true))
                            setUpdateUI()
                            if (willWarn) {
                                isCpm = 1
                                // Inside apply, this is the response data rather than the
                                // activity, so the dialog gets the version info with isCpm already
                                // set to 1.
                                AppUpdateDialog(this).show(supportFragmentManager, "SettingUpdate")
                            }
                        } else {
                            Constants.hasNewVersion = false
                            if (willWarn) {
                                ToastUtils.showShort("当前已是最新版本")
                            }
                        }
                    }
                }
            }

            // A business error is handled like an up-to-date result: the flag is cleared and a
            // manual check shows the up-to-date toast.
            override fun onBusinessException(exception: BaseCallback.Exception, res: CheckAppVersionResponse?) {
                Constants.hasNewVersion = false
                if (willWarn) {
                    ToastUtils.showShort("当前已是最新版本")
                }
            }
        })
    }

    /**
     * Example: local "1.2" against server "1.2.1" pads the local side to 1.2.0, so at index 2 the
     * server's 1 beats 0 and the result is true. A null server version becomes [0], which is never
     * newer.
     */
    fun checkAppVersionOutDate(serverNo: String?): Boolean {
        return runCatching {
            val appVersionName = AppUtils.getAppVersionName()
            // Each dot-separated part is read as an integer and parts are compared in order, so
            // "1.10.0" is older than "2.0.0". Missing parts count as 0.
            val localNo = appVersionName.split(".").map { Integer.parseInt(it) }
            val serverNoInt = serverNo?.split(".")?.map { Integer.parseInt(it) } ?: listOf(0)
            // These returns leave the whole function from inside the inline lambda. A parse failure
            // on either side is caught by runCatching and yields false, so a malformed version
            // never reports an update.
            for (i in 0 until maxOf(localNo.size, serverNoInt.size)) {
                val s = serverNoInt.getOrElse(i) { 0 }
                val l = localNo.getOrElse(i) { 0 }
                // The first part that differs decides the result, and later parts are not read.
                if (s != l) return s > l
            }
            return false
        }.getOrDefault(false)
    }

}
