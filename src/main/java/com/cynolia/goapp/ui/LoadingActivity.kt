/*
 * Splash screen that asks for protocol consent on first run and then routes to the guide or home
 * page. Consent is kept in SPUtils under "IF_AGREE_PROTOCOL". Once it is true, onStart schedules a
 * one-second delayed message on the handler, reports the notification setting and device stats,
 * and fetches remote config. The first agreement in either dialog also runs appInit for the SDKs.
 * onStop clears pending messages, so navigation only happens while the screen stays started.
 */
package com.cynolia.goapp.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.bese.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.tencent.smtt.sdk.QbSdk
import com.cynolia.goapp.AppSdkInit
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.dialog.ProtocolDialog
import com.cynolia.goapp.dialog.ProtocolNextStepDialog
import com.cynolia.goapp.jpush.AndroidPushHelper
import com.cynolia.goapp.net.request.ConfigRequest
import com.cynolia.goapp.net.request.PushRecordRequest
import com.cynolia.goapp.net.response.ConfigResponse
import com.cynolia.goapp.ui.guide.GuideActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.util.MtjUtil
import com.cynolia.goapp.util.NotificationsUtil
import com.cynolia.goapp.util.ThreadUtil

class LoadingActivity : BaseActivity() {

    // 延时消息到达后进入引导页或首页
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (SP.getBoolean("isShowGuide", true)) {
                //引导页
                startActivity(Intent(this@LoadingActivity, GuideActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this@LoadingActivity, HomeActivity::class.java))
                finish()
            }
        }
    }

    /*
     * onCreate方法会在onStart方法前调用。
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        // This flag is set when an existing task is brought to front, for example by tapping the
        // launcher icon again. Finishing then avoids stacking a second splash over the running
        // app. super.onCreate is still called first, as Activity requires.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            super.onCreate(savedInstanceState)
            finish()//退出AppStart
            return
        } else {
            //不显示程序的标题栏
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            //不显示系统的标题栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        super.onCreate(savedInstanceState)
    }

    override fun getLayoutRes(): Int = R.layout.activity_loading

    override fun initPage() {
        val uri = intent.data
    }

    /**
     * This is only reached from a consent callback. It sets up X5, Bugly, Mtj and push before the
     * stats reports that rely on them.
     */
    internal fun appInit(){
        initX5()
        AppSdkInit.initBugly(this)
        AppSdkInit.initMtj(this)
        AndroidPushHelper.init(this)
        notifyRecord()
        appStartGet()
    }

    /**
     * On success, server values are copied into global static fields, and null fields become "".
     * Failure is not handled here, so the earlier values stay in place.
     */
    internal fun getAppConfig(){
        ConfigRequest().request(null,object :BaseCallback<ConfigResponse>(){
            override fun onSuccess(respone: ConfigResponse?) {
                respone?.let {
                    it.data?.let {
                        GoConfig.CC_TALK_URL = it.affimApp ?: ""
                        Constants.SERVICE_PHONE = it.phone ?: ""
                        Constants.noLoginTip = it.noLoginTip ?: ""
                        Constants.loginTip = it.loginTip ?: ""
                    }
                }
            }
        })
    }

    /**
     * Reports 1 when notifications are enabled for the app and 0 otherwise. The response is
     * ignored.
     */
    private fun notifyRecord() {
        val enable = NotificationsUtil.checkNotifySetting(this)
        PushRecordRequest().request(PushRecordRequest.Param(if (enable) 1 else 0), object :
            BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible, so returning after onStop schedules
        // navigation again and repeats the reports.
        if (SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL", false)) {
            handler.sendEmptyMessageDelayed(0, 1000)
            notifyRecord()
            appStartGet()
            getAppConfig()
        } else {
            // Agreeing in either dialog saves consent and then follows the same steps. Refusing
            // the first dialog opens a second one, and refusing that exits the app.
            val dialog = ProtocolDialog()
            dialog.onProtocolCallback = object : ProtocolDialog.OnProtocolCallback {
                override fun onAgree() {
                    SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
                    appInit()
                    getAppConfig()
                    handler.sendEmptyMessageDelayed(0, 1000)
                }

                override fun onRefuse() {
                    val nextDialog = ProtocolNextStepDialog()
                    nextDialog.onProtocolCallback = object : ProtocolDialog.OnProtocolCallback {
                        override fun onAgree() {
                            SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
                            appInit()
                            getAppConfig()
                            handler.sendEmptyMessageDelayed(0, 1000)
                        }

                        override fun onRefuse() {
                            AppUtils.exitApp()
                        }
                    }
                    nextDialog.show(supportFragmentManager, "protocolNextStepDialog")
                }
            }
            dialog.show(supportFragmentManager, "ProtocolDialog")
        }
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending message. Leaving the screen within the one-second
        // delay therefore cancels navigation until the next onStart.
        handler.removeCallbacksAndMessages(null)
    }

    private fun appStartGet() {
        // The new Handler posts to the main looper after 600 ms and is not cleared in onStop.
        // productInfo joins model, version name and version code, for example "Pixel 5 && 1.2.0 &&
        // 12". hasLogin is "true" only when a non-empty "UserToken" is stored.
        Handler().postDelayed({
            val hashMap = HashMap<String, String>()
            hashMap["productInfo"] =
                DeviceUtils.getModel() + " && " + AppUtils.getAppVersionName() + " && " + AppUtils.getAppVersionCode()
            hashMap["sdkVersion"] = DeviceUtils.getSDKVersionCode().toString()
            hashMap["wasWifi"] = NetworkUtils.getNetworkType().toString()
            hashMap["hasLogin"] = (SP.getString("UserToken", "").isNotEmpty()).toString()
            MtjUtil.onEvent(this, "999999", hashMap)
        }, 600)
    }

    override fun doLogic() {
        val intent = intent
        if (intent != null) {
            val uri = intent.data
            uri?.let {
                val scheme = it.scheme
                val host = it.host
                val path = it.path
                val type = it.getQueryParameter("type")
                val value = it.getQueryParameter("value")
                val extra = it.getQueryParameter("extra")
            }
        }
    }

    override fun clickEvent(v: View?) {

    }

    private fun initX5() {
        // Below API 29 (Android 10), the X5 kernel is initialized off the main thread through
        // ThreadUtil. On newer versions, QbSdk is told to use the system WebView.
        if (Build.VERSION.SDK_INT < 29) {
            ThreadUtil.exe {
                val cb = object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(arg0: Boolean) {
                        // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5內核加载失败，会自动切换到系统内核。
                    }

                    override fun onCoreInitFinished() {
                        LogUtils.e("X5 Init Done: , GoStart!")
                    }
                }
                QbSdk.initX5Environment(applicationContext, cb)
            }
        } else {
            //系统版本为androidQ或以上时，使用系统WebView
            QbSdk.forceSysWebView()
        }
    }
}
