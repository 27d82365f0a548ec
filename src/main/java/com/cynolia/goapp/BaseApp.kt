/*
 * Application subclass that sets up shared libraries once per process. SmartRefreshLayout defaults
 * are installed at construction. onCreate then publishes the instance and reads the ENV_SERVICE
 * manifest value into appEnv, which picks the API base URL, the config environment and the log
 * switch. The IF_AGREE_PROTOCOL preference gates data collection and third-party SDK startup, and
 * network status changes are re-sent as NETWORK_CHANGE broadcasts.
 */
package com.cynolia.goapp

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import androidx.core.content.ContextCompat
import cn.jiguang.api.utils.JCollectionAuth
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.rallanor.APICreator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import com.scwang.smartrefresh.layout.header.FalsifyHeader
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.db.DataManager
import com.cynolia.goapp.jpush.AndroidPushHelper

class BaseApp : Application() {

    companion object {
        var appEnv: String? = ""
        var hasCloseAuthTab = false
        private var application: BaseApp? = null
        val instance: BaseApp
            get() {
                // Throws a NullPointerException if read before onCreate has assigned application.
                return application!!
            }
    }

    /**
     * Runs during construction, before onCreate, so the refresh defaults exist before any layout
     * is inflated.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> FalsifyHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> FalsifyFooter(context) }
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            // 修改全局 Header 的 Drag 触发阈值
            layout.setHeaderMaxDragRate(1.8f)
            // 修改全局 Footer 的 Drag 触发阈值
            layout.setFooterMaxDragRate(1.8f)
            // 内容不足一屏时不允许加载更多
            layout.setEnableLoadMoreWhenContentNotFull(false)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that instance works for everything called later in onCreate.
        application = this

        // Collection authorization mirrors the stored consent flag, which counts as false when
        // absent.
        if (!SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL", false)) {
            JCollectionAuth.setAuth(this, false)
        } else {
            JCollectionAuth.setAuth(this, true)
        }

        val appInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        appEnv = appInfo.metaData.getString("ENV_SERVICE")
        // Only the exact value "pre" selects the first address; any other value, null included,
        // selects the second.
        val baseUrl = if ("pre" == appEnv) "http://qa.api.example/" else "https://search.api.example/"
        APICreator.init(baseUrl, 30, 60, 60, true)

        DataManager.getInstance()?.init(this)
        initEnv()
        initUtils()
        // These SDKs start only once consent has been recorded; without it they stay uninitialized
        // for this process.
        if (SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL", false)) {
            AppSdkInit.initBugly(this)
            AppSdkInit.initMtj(this)
            AndroidPushHelper.init(this)
        }
        initGlobalListener()
    }

    private fun initEnv() {
        GoConfig.initENV(appEnv)
    }

    private fun initUtils() {
        Utils.init(this)

        LogUtils.getConfig().let {
            it.setBorderSwitch(false)
            it.globalTag = "VGO"
            // Logging is switched off only when appEnv equals "atl".
            it.setLogSwitch("atl" != appEnv)
        }
        // Text size scales inversely with the system font scale and is rounded: scale 1.0 gives
        // 14.5, truncated to 14; scale 1.3 gives about 11.27, truncated to 11.
        val fontScale = resources.configuration.fontScale.let {
            (14f / it) + 0.5f
        }.toInt()
        ToastUtils.getDefaultMaker()
            .setBgColor(ContextCompat.getColor(this, R.color.trans_b60))
            .setTextColor(ContextCompat.getColor(this, R.color.color_fff))
            .setTextSize(fontScale)
            .setGravity(
                Gravity.CENTER_HORIZONTAL or Gravity.CENTER,
                0,
                resources.getDimensionPixelSize(R.dimen.px_120)
            )
    }

    private fun initGlobalListener() {
        // Records the network type once at startup; later changes are announced by broadcast
        // instead.
        GoConfig.NETWORK = NetworkUtils.getNetworkType().toString()
        NetworkUtils.registerNetworkStatusChangedListener(object :
            NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                val it = Intent()
                it.action = "NETWORK_CHANGE"
                it.putExtra(
                    "flag", networkType.toString()
                )
                // setPackage limits delivery to receivers inside this app.
                it.setPackage(packageName)
                sendBroadcast(it)
            }

            override fun onDisconnected() {
                val it = Intent()
                it.action = "NETWORK_CHANGE"
                it.putExtra(
                    "flag", "-1"
                )
                it.setPackage(packageName)
                sendBroadcast(it)
            }
        })


    }

}
