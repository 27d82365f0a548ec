/*
 * Sets up third-party SDKs, branching on BaseApp.appEnv: Baidu auto-tracing runs only in "atl",
 * while Bugly always starts.
 */
package com.cynolia.goapp

import android.content.Context
import com.baidu.mobstat.StatService
import com.tencent.bugly.Bugly

object AppSdkInit {
    //第三方统计分析
    fun initMtj(context: Context) {

        /**
         * 百度监测
         */
        if ("atl" == BaseApp.appEnv) {
            StatService.autoTrace(context);
        }
    }

    //Crash异常收集
    fun initBugly(context: Context) {
        //开发人员运行调试阶段 建议将此参数值设置为true。发布到应用宝或自有渠道 建议将此参数值设置为false
        if ("atl" != BaseApp.appEnv) {
            // Every environment other than "atl" marks the device as a development device and uses
            // the test app id below.
            Bugly.setIsDevelopmentDevice(context, true);
        }
        //初始化bugly的Android SDK
        Bugly.init(
            context,
            if ("atl" != BaseApp.appEnv) "BUGLY_TEST_APP_ID" else "BUGLY_APP_ID",
            false
        );
    }

    //第三方业务
    fun initUmeng(context:Context){
    }
}
