/*
 * Picks one push channel at startup by device brand, obtains a device token from it and records
 * the token together with its brand. The order is Huawei/Honor, then Xiaomi, vivo and OPPO, and
 * JPush for everything else. bindDeviceTokenToUserCenter later reads the recorded token and brand
 * back and sends them with the user account and unique device id; the unbind call sends only the
 * account and id. Topic subscription and unsubscription act only on Huawei or vivo devices.
 * Registration failures go to analytics through mtjStatErrorInfo.
 */
package com.cynolia.goapp.jpush

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import cn.jiguang.api.JCoreInterface
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.bese.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.net.request.PushRelateDeleteRequest
import com.cynolia.goapp.net.request.PushRelateRequest
import com.cynolia.goapp.util.MtjUtil
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.ups.VUpsManager
import com.xiaomi.mipush.sdk.MiPushClient

/**
 * 功能：安卓推送助手
 *
 * 华为（别名）：HWPush
 * 小米（别名）：MIPush
 * ViVo（别名）：VVPush
 * OPPO（别名）：OPPOPush
 */
object AndroidPushHelper {

    //小米
    const val BRAND_XM = "xiaomi"

    //华为
    const val BRAND_HW = "huawei"

    //VIVO
    const val BRAND_VV = "vivo"

    //OPPO
    const val BRAND_OP = "oppo"

    //其他
    const val BRAND_OTHER = "other"

    //所有
    const val TOPIC_DEFAULT = "allDevice"

    //登录用户
    const val TOPIC_LOGIN = "allLoginUser"


    /**
     * 初始化
     */
    fun init(ctx: Context) {
        // The JPush collection consent is set on every path, even when a vendor channel is chosen.
        // The first matching brand check wins, so a device matching several checks gets only the
        // earliest channel.
        LogUtils.i("Push-init-->")
        //极光推送合规设定
        JCollectionAuth.setAuth(ctx, true)
        //厂商推送
        if (isHuaWeiDevice()) initHWPush(ctx)
        else if (isMiDevice()) initMiPush(ctx)
        else if (isViVoDevice()) initViVoPush(ctx)
        else if (isOPPODevice()) initOPPOPush(ctx)
        else initJGPush(ctx)
    }


    /**
     * 华为推送
     */
    private fun initHWPush(ctx: Context) {
        val app = AppUtils.getAppPackageName()
        // Returns without registering when the running package name differs from this literal, for
        // example in a build with another application id.
        if (app != "com.cynolia.goapp") return
        // getToken blocks while it fetches the token, so it runs on a new thread rather than the
        // caller's.
        Thread {
            try {
                LogUtils.i("HWPush-init-->")
                val newDeviceToken: String =
                    HmsInstanceId.getInstance(ctx).getToken("YOUR_HUAWEI_APP_ID", "HCM")
                // An empty token is not saved; it is reported with code N-U-L-L under BRAND_HW.
                if (newDeviceToken.isNotEmpty()) {
                    LogUtils.i("HWPush-Token-->", newDeviceToken)
                    saveDeviceToken(newDeviceToken, BRAND_HW)
                    subscribeTopic(ctx, TOPIC_DEFAULT)
                } else {
                    LogUtils.i("HWPush-Token-->", "-NULL-")
                    mtjStatErrorInfo("N-U-L-L", "出错了", BRAND_HW)
                }
            } catch (e: Exception) {
                // Exceptions here are only logged and not reported through mtjStatErrorInfo.
                LogUtils.e("HWPush-Exception-->", e.message)
            }
        }.start()
    }


    /**
     * 小米推送
     */
    private fun initMiPush(ctx: Context) {
        //仅在主线程注册
        if (ThreadUtils.isMainThread()) {
            LogUtils.i("MIPush-init--> main")
            // Registration happens only on the main thread; on any other thread this only logs. No
            // token is saved on the Xiaomi path in this object.
            MiPushClient.registerPush(ctx, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
        } else {
            LogUtils.i("MIPush-init--> daemon")
        }
    }


    /**
     * VIVO推送
     */
    private fun initViVoPush(ctx: Context) {
        LogUtils.i("VVPush-init-->")
        val config: PushConfig =
            PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
        PushClient.getInstance(ctx).initialize(config)
        // The regId query and the token registration both run inside the turnOnPush callback, so
        // they start only after push has been turned on.
        PushClient.getInstance(ctx).turnOnPush {
            LogUtils.i("VVPush-PushClient-->", it)
            // The regId result is only logged and never stored.
            PushClient.getInstance(ctx).getRegId(object : IPushQueryActionListener {
                override fun onSuccess(regId: String) {
                    LogUtils.i("VVPush-RegId-->", "查询regid成功 regId= $regId")
                }

                override fun onFail(state: Int) {
                    val errorCode = " 查询regid失败code= $state"
                    LogUtils.i("VVPush-RegId-->", " getRegId errorCode= $errorCode")
                }
            })
            VUpsManager.getInstance().registerToken(ctx,
                "YOUR_VIVO_APP_ID",
                "YOUR_VIVO_APP_KEY",
                "YOUR_VIVO_APP_SECRET"
            ) { result ->
                LogUtils.i("VVPush-registerToken-->${result.returnCode}", result.token)
                // Called whatever the return code is. Because saveDeviceToken ignores null or
                // empty tokens, a failed result keeps any previously saved token. The topic
                // subscription below also runs on failure.
                saveDeviceToken(result.token, BRAND_VV)
                subscribeTopic(ctx, TOPIC_DEFAULT)
                if (result.returnCode != 0) {
                    mtjStatErrorInfo(result.returnCode.toString(), "出错了", BRAND_VV)
                }
            }
        }
    }


    /**
     * OPPO推送
     */
    private fun initOPPOPush(ctx: Context) {
        HeytapPushManager.init(ctx, false)
        HeytapPushManager.register(ctx,
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET",
            object : ICallBackResultService {
                // A non-empty registerId is saved even if code is non-zero; a non-zero code is
                // also reported. The other callbacks do nothing.
                override fun onRegister(code: Int, registerId: String?, p2: String?, p3: String?) {
                    LogUtils.i("OPPOPush---> $code", registerId)
                    saveDeviceToken(registerId, BRAND_OP)
                    if (code != 0) mtjStatErrorInfo(code.toString(), "出错了", BRAND_OP)
                }

                override fun onUnRegister(p0: Int, p1: String?, p2: String?) {
                }

                override fun onError(p0: Int, p1: String?, p2: String?, p3: String?) {}

                override fun onGetPushStatus(p0: Int, p1: Int) {}

                override fun onGetNotificationStatus(p0: Int, p1: Int) {}

                override fun onSetPushTime(code: Int, msg: String?) {}

            })
        // Called right after register without waiting for its callback.
        HeytapPushManager.requestNotificationPermission()
    }


    /**
     * 极光推送
     */
    private fun initJGPush(ctx: Context) {
        // Initialises only on the main thread. The registration id is fetched but discarded, so
        // the JPush path never calls saveDeviceToken.
        if (ThreadUtils.isMainThread()) {
            LogUtils.i("JPush---> init")
            JPushInterface.setDebugMode(false)
            JCoreInterface.setWakeEnable(ctx, false)
            JPushInterface.init(ctx)
            JPushInterface.getRegistrationID(ctx)
        }
    }


    /**
     * 是否：华为设备
     */
    fun isHuaWeiDevice(): Boolean {
        // Honor devices are treated as Huawei and take the HMS path.
        return (Build.BRAND.equals("huawei", true)
                || Build.BRAND.equals("honor", true))
    }


    /**
     * 是否：小米设备
     */
    fun isMiDevice(): Boolean {
        val manufacturer: String = Build.MANUFACTURER
        val brand: String = Build.BRAND
        // Matches on manufacturer or brand. For example, brand "Redmi" with manufacturer "Xiaomi"
        // matches twice and returns true.
        return ("xiaomi".equals(manufacturer, ignoreCase = true)
                || "xiaomi".equals(brand, ignoreCase = true)
                || "redmi".equals(brand, ignoreCase = true)
                || "poco".equals(brand, ignoreCase = true))
    }


    /**
     * 是否：ViVo设备
     */
    fun isViVoDevice(): Boolean {
        return Build.BRAND.equals("vivo", true)
    }


    /**
     * 是否：OPPO设备
     */
    fun isOPPODevice(): Boolean {
        return Build.BRAND.equals("oppo", true)
    }


    /**
     * 保存设备信息
     */
    fun saveDeviceToken(token: String?, brand: String) {
        // Null or empty tokens leave both earlier keys untouched; otherwise token and brand are
        // written together, so the brand always describes the saved token.
        if (!token.isNullOrEmpty()) {
            SP.save("device_token", token)
            SP.save("token_brand", brand)
        }
    }


    /**
     * 通知管理是否可用
     */
    fun opsIsEnable(context: Context): Boolean {
        // Checks only the app-wide notification switch, not individual channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }


    /**
     * 订阅主题
     */
    fun subscribeTopic(ctx: Context, topicName: String?) {
        try {
            var tn = topicName
            // A null topic falls back to TOPIC_DEFAULT. The exception log below still prints the
            // original argument, so it may show null.
            if (tn == null) tn = TOPIC_DEFAULT
            // The Huawei result arrives asynchronously and is only logged. Devices that are
            // neither Huawei nor vivo are a no-op.
            if (isHuaWeiDevice()) {
                HmsMessaging.getInstance(ctx)
                    .subscribe(tn)
                    .addOnCompleteListener {
                        LogUtils.i("HWPush-Topic-Add--> $tn  -${it.isSuccessful}")
                    }
            } else if (!isMiDevice() && isViVoDevice()) {
                PushClient.getInstance(ctx).setTopic(tn) {
                    LogUtils.i("VVPush-Topic-Add--> $tn  -success")
                }
            }
        } catch (e: Exception) {
            LogUtils.i("Push-Topic-Add--> $topicName exception: ${e.message}")
        }
    }


    /**
     * 取消订阅主题
     */
    fun unSubscribeTopic(ctx: Context, topicName: String?) {
        try {
            var tn = topicName
            // Mirrors subscribeTopic: same null fallback, same brand branches, and failures are
            // logged only.
            if (tn == null) tn = TOPIC_DEFAULT
            if (isHuaWeiDevice()) {
                HmsMessaging.getInstance(ctx)
                    .unsubscribe(tn)
                    .addOnCompleteListener {
                        LogUtils.i("HWPush-Topic-Del--> $tn  -${it.isSuccessful}")
                    }
            } else if (!isMiDevice() && isViVoDevice()) {
                PushClient.getInstance(ctx).delTopic(tn) {
                    LogUtils.i("VVPush-Topic-Del--> $tn  -$it")
                }
            }
        } catch (e: Exception) {
            LogUtils.i("Push-Topic-Del--> $topicName exception: ${e.message}")
        }
    }


    /**
     * 绑定设备和用户
     */
    fun bindDeviceTokenToUserCenter() {
        // Reads back the keys written by saveDeviceToken. If no vendor token was ever saved, for
        // example on the JPush or Xiaomi paths, the request still goes out with whatever
        // SP.getString returns.
        val userAccount: String = SP.getString("user_account")
        val deviceToken: String? = SP.getString("device_token")
        val brand: String? = SP.getString("token_brand")
        val uniqueId: String? = DeviceUtils.getUniqueDeviceId()
        PushRelateRequest().request(
            PushRelateRequest.Param(userAccount, deviceToken, brand, uniqueId),
            object : BaseCallback<BaseResponse>(false) {
                override fun onSuccess(response: BaseResponse?) {}

                override fun onLoadEnd(isSuccess: Boolean?) {
                    if (isSuccess != true) LogUtils.e("Push-bind-exception-->")
                }
            }
        )
    }


    /**
     * 解绑设备和用户
     */
    fun unbindDeviceTokenToUserCenter() {
        val userAccount: String = SP.getString("user_account")
        val uniqueId: String? = DeviceUtils.getUniqueDeviceId()
        // Sends no token or brand; the device is identified only by account and unique device id.
        PushRelateDeleteRequest().request(
            PushRelateDeleteRequest.Param(userAccount, uniqueId), //参数
            object : BaseCallback<BaseResponse>(false) {
                override fun onSuccess(response: BaseResponse?) {}

                override fun onLoadEnd(isSuccess: Boolean?) {
                    if (isSuccess != true) LogUtils.e("Push-unbind-exception-->")
                }
            }
        )
    }


    /**
     * 统计错误信息
     */
    fun mtjStatErrorInfo(errCode: String?, errMsg: String?, brandName: String?) {
        val map: HashMap<String, String> = HashMap()
        // toString on a null argument yields the text "null". For example, mtjStatErrorInfo(null,
        // "x", "vivo") records errCode as "null".
        map["errCode"] = errCode.toString()
        map["errMsg"] = errMsg.toString()
        map["brandName"] = brandName.toString()
        map["loginUser"] = SP.getString("user_account", "")
        // All failures share this single fixed event id; they are told apart by the map fields.
        MtjUtil.onEvent(
            BaseApp.instance,
            "880001",
            map
        )
    }


}
