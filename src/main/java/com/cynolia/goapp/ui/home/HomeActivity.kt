/*
 * Hosts the main five-tab screen and its start-up sequence: initPage builds the tabs, doLogic
 * checks the app version, and the advertising popup is requested only once that check ends. A task
 * handed to startWithTask is parked in companion fields, and each onResume runs it 300 ms later,
 * going through the login screen first when it needs a logged-in user. Tab switches come from the
 * tab host, from EventBus events and from intents carrying home_current_page. The middle tab, and
 * the cart tab for guests, answer by starting this activity again with the tab to return to.
 * Account info fetched on every resume feeds the cart count badge and the dot on the mine tab.
 */
package com.cynolia.goapp.ui.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTabHost

import com.bese.util.SP
import com.bese.widget.badge.BadgeView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.shortcutbadger.ShortcutBadger
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CenterNotifyEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.jpush.AndroidPushHelper
import com.cynolia.goapp.net.request.AccountInfoRequest
import com.cynolia.goapp.net.request.AppAdRequest
import com.cynolia.goapp.net.request.CheckAppVersionRequest
import com.cynolia.goapp.net.response.AccountInfoResponse
import com.cynolia.goapp.net.response.AppAdResponse
import com.cynolia.goapp.net.response.CheckAppVersionResponse
import com.cynolia.goapp.ui.home.category.CategoryFragment
import com.cynolia.goapp.ui.home.home.HomeFragment
import com.cynolia.goapp.ui.home.mine.MineFragment
import com.cynolia.goapp.ui.home.shopcart.ShopCartFragment
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.util.JumpRouter
import com.cynolia.goapp.view.AirlineDialog
import com.cynolia.goapp.view.AppUpdateDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity(), CoroutineScope by MainScope() {

    override fun getLayoutRes() = R.layout.activity_home
    override fun clickEvent(view: View?) = Unit
    /**
     * Tab indicator views, inflated without a parent on first use in initTabHost; the third and
     * fourth also carry the cart and mine badges.
     */
    private val tabView1: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_home_tab1, null)
    }
    private val tabView2: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_home_tab2, null)
    }
    private val tabView3: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_home_tab3, null)
    }
    private val tabView4: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_home_tab4, null)
    }
    private val tabView5: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_home_tab5, null)
    }
    /**
     * Both badges stay null until initTabHost binds them, so the badge updaters below do nothing
     * before then.
     */
    private var cartNumBadge: BadgeView? = null
    private var centerBadge: BadgeView? = null
    /**
     * Tag of the last tab the user may stay on; the middle tab is never stored and the cart tab
     * only once logged in, so a new start can return here.
     */
    private var lastTabName: String? = null

    companion object {
        /**
         * Kept in the companion so the task survives from the startWithTask call to the activity's
         * onResume, whichever instance gets there; onResume clears it after running it.
         */
        private var mTaskRun: Runnable? = null
        private var mTaskNeedLogin = false
        /**
         * Stores the task before starting the activity so the next onResume finds it; with
         * pageName empty no extra is added and the current tab is kept.
         */
        fun startWithTask(ctx: Context?, task:Runnable?, needLogin:Boolean = false, newTask:Boolean = true, pageName:String = "") {
            var context = ctx
            // Without a caller context the application context is used, which can only start an
            // activity with FLAG_ACTIVITY_NEW_TASK, the default of newTask.
            if (context == null) {
                LogUtils.i("Push-Static-Start-Home-->", "empty Context= " + (ctx != null).toString())
                context = BaseApp.instance.applicationContext
            }

            context?.apply {
                mTaskRun = task
                mTaskNeedLogin = needLogin
                val intent = Intent(this, HomeActivity::class.java)
                if (pageName.isNotEmpty()) {
                    intent.putExtra("home_current_page", pageName)
                }
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * setIntent makes later getIntent calls see this intent; a non-empty home_current_page
     * switches to that tab, unless state is already saved.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
       setIntent(intent)
        val pageName = intent?.getStringExtra("home_current_page")
        if (!pageName.isNullOrEmpty()) {
            val event = HomeTabChangeEvent().apply {
                tabName = pageName
            }
            setCurrentTabByTag(event)
        }
    }

    override fun initPage() {
        setEventBus(true)
        initTabHost()
        setBarStyle(false)
        // The cache scan runs on GlobalScope's background dispatcher, off the main thread, and is
        // not tied to this activity's lifetime.
        GlobalScope.launch {
            each(PathUtils.getInternalAppCachePath())
        }
    }

    /**
     * Set true once the version step is over and the ad request has been made, either at once or
     * after the update dialog closes.
     */
    var hasCheckVersion = false
    /**
     * Walks the tree depth first; a null path does nothing and a directory whose listing returns
     * null is skipped. Example: cache/a/b.apk is reached through cache, then a, and deleted.
     */
    private fun each(p:String?){
        p?.let {
            File(p).apply {
                if (isDirectory) {
                    listFiles()?.forEach {
                        each(it.path)
                    }
                } else if(isFile){
                    if(name.endsWith("apk")) {
                        FileUtils.delete(this)
                        LogUtils.e("Cache APK part Delete : $name")
                    }
                }
            }
        }
    }

    override fun doLogic() {
        // Clears any count on the launcher icon when the home screen opens.
        ShortcutBadger.removeCountOrThrow(this)
        checkNewVersion()
        // A stored non-empty UserToken binds the push device token to the user; a missing or empty
        // one unbinds it.
        if (!SP.getString("UserToken", "").isNullOrEmpty()) {
            AndroidPushHelper.bindDeviceTokenToUserCenter()
        } else {
            AndroidPushHelper.unbindDeviceTokenToUserCenter()
        }
    }

    override fun onResume() {
        super.onResume()
        // Account info is fetched again on every resume, so both badges follow changes made on
        // other screens.
        getAccountInfo()
        // A known newer version shows the dot on the mine tab at once, without waiting for a
        // request.
        if (Constants.hasNewVersion) {
            centerNotifyEvent(CenterNotifyEvent(true))
        }
        Constants.needReloadShopCart = true
        // 延时执行待处理的任务，需要登录时先跳转登录页
       Handler().postDelayed({
            mTaskRun?.apply {
                if (mTaskNeedLogin && !hasLogin()) {
                    LoginController.setRunnable(run = {
                        mTaskRun?.run()
                        mTaskRun = null
                    }, cancelRun = {
                        mTaskRun = null
                    })
                    Intent(this@HomeActivity, LoginActivity::class.java).apply {
                        putExtra("page_from", "HomeActivity")
                        ActivityUtils.startActivity(this)
                    }
                } else {
                    mTaskRun?.run()
                    mTaskRun = null
                }
            }
        }, 300)
    }

    /**
     * Clamps the count to 99 before showing it, so "150" shows 99 and "7" shows 7; null changes
     * nothing, and nothing happens once activityStateOk is false.
     */
    private fun setHomeCartNumber(num: String?) {
        if (!activityStateOk) {
            return
        }
        num?.let {
            var numInt = it.toInt()
            if (numInt > 99) {
                numInt = 99
            }
            cartNumBadge?.setBadgeNumber(numInt)
        }
    }

    /**
     * Tabs are added in the order 1, 2, 5, 3, 4, so tab 5 sits in the middle at index 2 with a
     * bare Fragment as placeholder, and index 0 is HomeFragment, the index refreshAd checks.
     */
    private fun initTabHost() {
        home_tool_tabHost?.setup(this, supportFragmentManager, R.id.home_layout)
        home_tool_tabHost?.tabWidget?.dividerDrawable = null

        val spec1 = home_tool_tabHost?.newTabSpec(getString(R.string.home_tab1))?.setIndicator(tabView1)
        spec1?.let {
            home_tool_tabHost?.addTab(it, HomeFragment::class.java, null)
        }

        val spec2 = home_tool_tabHost?.newTabSpec(getString(R.string.home_tab2))?.setIndicator(tabView2)
        spec2?.let {
            home_tool_tabHost?.addTab(it, CategoryFragment::class.java, null)
        }

        val spec5 = home_tool_tabHost?.newTabSpec(getString(R.string.home_tab5))?.setIndicator(tabView5)
        spec5?.let {
            home_tool_tabHost?.addTab(it, Fragment::class.java, null)
        }

        val spec3 = home_tool_tabHost?.newTabSpec(getString(R.string.home_tab3))?.setIndicator(tabView3)
        spec3?.let {
            home_tool_tabHost?.addTab(it, ShopCartFragment::class.java, null)
        }

        val spec4 = home_tool_tabHost?.newTabSpec(getString(R.string.home_tab4))?.setIndicator(tabView4)
        spec4?.let {
            home_tool_tabHost?.addTab(it, MineFragment::class.java, null)
        }

        // Keeps lastTabName on the last tab the user may stay on and redirects the two tabs that
        // can't simply stay selected.
        home_tool_tabHost?.setOnTabChangedListener {
            when(it) {
                getString(R.string.home_tab1) -> lastTabName = it
                // Tab 5 never stays selected: a new start of this activity carries lastTabName
                // back, and the airline dialog opens over it.
                getString(R.string.home_tab5) -> {
                    startActivity(Intent(this@HomeActivity, HomeActivity::class.java).apply {
                        putExtra("home_current_page", lastTabName)
                    })
                    AirlineDialog().show(supportFragmentManager, "Airline")
                }
                getString(R.string.home_tab3) -> {
                    // A guest choosing the cart is sent to login; success starts this activity on
                    // the cart tab and records it, cancel starts it on the previous tab.
                    if (!hasLogin()) {
                        LoginController.setRunnable(run = {
                            startActivity(Intent(this@HomeActivity, HomeActivity::class.java).apply {
                                putExtra("home_current_page", it)
                            })
                            lastTabName = it
                        }, cancelRun = {
                            startActivity(Intent(this@HomeActivity, HomeActivity::class.java).apply {
                                putExtra("home_current_page", lastTabName)
                            })
                        })
                        Intent(this@HomeActivity, LoginActivity::class.java).apply {
                            putExtra("page_from", if (it == getString(R.string.home_tab3)) "ShopCartFragment" else "ManifestFragment")
                            startActivity(this)
                        }
                    } else {
                        lastTabName = it
                    }
                }
                else -> lastTabName = it
            }
        }
        // Seeded with tab 1, so leaving tab 5 or cancelling login before any other choice returns
        // to the home tab.
        lastTabName = getString(R.string.home_tab1)

        val event = HomeTabChangeEvent().apply {
            tabName = getString(R.string.home_tab1)
        }
        setCurrentTabByTag(event)

        // The badges hang on the icons inside the cart and mine indicators; the mine badge is
        // offset by px_12 and px_8.
        val view1 = tabView3.findViewById<ImageView>(R.id.img_cart)
        cartNumBadge = BadgeView(this)
        cartNumBadge?.bind(view1)
        cartNumBadge?.setBadgeTextSize(resources.getDimensionPixelSize(R.dimen.pxt_22))

        val view4 = tabView4.findViewById<ImageView>(R.id.img_mine)
        centerBadge = BadgeView(this)
        centerBadge?.bind(view4)
        centerBadge?.setBadgeTextSize(resources.getDimensionPixelSize(R.dimen.pxt_22))
        centerBadge?.setGravityOffset(resources.getDimensionPixelSize(R.dimen.px_12),
            resources.getDimensionPixelSize(R.dimen.px_8))
    }

    /**
     * Only a newer server version can open the update dialog, and then the ad waits for that
     * dialog to close; an up-to-date app or a failed request goes straight to refreshAd.
     */
    private fun checkNewVersion() {
        CheckAppVersionRequest().request(null, object : BaseCallback<CheckAppVersionResponse>() {
            override fun onSuccess(data: CheckAppVersionResponse?) {
                data?.data?.let {
                    // The result is dropped once activityStateOk is false, so no dialog or ad
                    // follows.
                    if (!activityStateOk) {
                        return
                    }
                    val serverVersionNo = it.versionNo
                    val isPopupWindow = checkAppVersionOutDate(serverVersionNo)
                    if (isPopupWindow) {
                        Constants.hasNewVersion = true
                        EventBus.getDefault().post(CenterNotifyEvent(true))
                        // The dialog is considered when the update is forced (updateType 1) or
                        // isCpm is null or non-zero; updateType 2 with isCpm 0 shows nothing. In
                        // the cases with no dialog, neither hasCheckVersion nor refreshAd is
                        // reached here.
                        if ((it.updateType != null && it.updateType == 1) || (it.isCpm == null || it.isCpm != 0)) {
                            // 当前的日期和忽略的日期不相同则显示，相同则不显示
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val dateValue = sdf.format(Date(System.currentTimeMillis()))
                            // A forced update always shows; otherwise it shows only if today's
                            // yyyy-MM-dd differs from the stored ignoreDate.
                            if ((it.updateType != null && it.updateType == 1) || dateValue != SP.getString("ignoreDate", "")) {
                                val dialog = AppUpdateDialog(it).also { dialog ->
                                    // 版本弹窗关闭之后再弹广告弹窗
                                    dialog.dismissListener = object : AppUpdateDialog.DismissListener {
                                        override fun onDismiss() {
                                            hasCheckVersion = true
                                            refreshAd()
                                        }
                                    }
                                }
                                // A dialog can't be shown after state is saved, so then it is
                                // skipped and the ad is not requested.
                                if (!supportFragmentManager.isStateSaved) {
                                    dialog.show(supportFragmentManager, "HomeUpdate")
                                }
                            }
                        }
                    } else {
                        hasCheckVersion = true
                        refreshAd()
                    }
                }
            }

            override fun onBusinessException(error:BaseCallback.Exception, data:CheckAppVersionResponse?) {
                hasCheckVersion = true
                refreshAd()
            }
        })
    }

    /**
     * Versions are compared part by part as integers, so "1.3.0" is newer than "1.2.10" and
     * "2.0.0" is newer than "1.10.0"; missing parts count as 0.
     */
    fun checkAppVersionOutDate(serverNo: String?): Boolean {
        try {
            // A local part that isn't a number, as in 1.2-beta, throws and lands in the catch,
            // which reports no update.
            val localVNo = AppUtils.getAppVersionName().split(".").map { Integer.parseInt(it) }
            // A null server version counts as 0, which never beats a parsed local version, so no
            // update is reported.
            val serVNo = serverNo?.split(".")?.map { it.toInt() } ?: listOf(0)
            // Example: local 1.2.0 against server 1.2 compares 1=1, 2=2, then 0=0, so false;
            // server 1.2.1 stops at the third part with 1>0, so true.
            for (i in 0 until maxOf(localVNo.size, serVNo.size)) {
                val s = serVNo.getOrElse(i) { 0 }
                val l = localVNo.getOrElse(i) { 0 }
                if (s != l) return s > l
            }
            return false
        } catch (e: Throwable) {
            return false
        }
    }

    private fun getAccountInfo() {
        AccountInfoRequest().request(null, object : BaseCallback<AccountInfoResponse>() {
            // A missing news count counts as 0, so the dot is cleared; a failed request clears it
            // too.
            override fun onSuccess(data: AccountInfoResponse?) {
                data?.let {
                    setHomeCartNumber(data.data?.shoppingCarCount)
                    val count = data.data?.myNewsCount?.toInt() ?: 0
                    centerNotifyEvent(CenterNotifyEvent(count > 0))
                }
            }
            override fun onBusinessException(error:BaseCallback.Exception, data:AccountInfoResponse?) {
                centerNotifyEvent(CenterNotifyEvent(false))
            }
        })
    }

    /**
     * Shows a full-screen ad only if its advertiseNo differs from the stored one and only while
     * tab index 0 is current.
     */
    fun refreshAd() {
        AppAdRequest().request(AppAdRequest.Param(440, 10), object :BaseCallback<AppAdResponse>(false) {
            override fun onSuccess(response: AppAdResponse?) {
                response?.data?.resAdvertisementDto?.also {
                    // 检查是否需要弹出弹窗
                    if (SPUtils.getInstance().getString("advertiseNo") != it.advertiseNo) {
                        // A null tab host gives index 1, so no ad is shown.
                        val currentTabIndex = home_tool_tabHost?.currentTab ?: 1
                        if (currentTabIndex == 0) { // 当前显示首页的时候显示，否则不显示
                            val dialog = Dialog(this@HomeActivity, R.style.Dialog_Fullscreen)
                            dialog.setContentView(R.layout.dialog_ad)
                            // Not cancelable, so back doesn't close it; only the close icon or a
                            // tap on the image does.
                            dialog.setCancelable(false)
                            dialog.show()
                            val ivAd = dialog.findViewById<ImageView>(R.id.dialog_ad_img)
                            Glide.with(this@HomeActivity).load(it.imgUri).apply(RequestOptions().error(R.drawable.img_error)).into(ivAd)
                            // A tap routes to the ad's target through JumpRouter, then dismisses
                            // the dialog.
                            ivAd.setOnClickListener { _->
                                JumpRouter.jump(it.showType, it.activeUri, it.activeName)
                                dialog.dismiss()
                            }
                            val ivClose = dialog.findViewById<ImageView>(R.id.dialog_ad_close)
                            ivClose?.setOnClickListener {
                                dialog.dismiss()
                            }
                            // Every dismissal stores advertiseNo, so the same ad is not shown
                            // again; an ad with a new number shows once more.
                            dialog.setOnDismissListener { _ ->
                                SPUtils.getInstance().put("advertiseNo", it.advertiseNo)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Back never finishes the activity directly: it opens an exit confirmation, and confirming
     * exits the whole app. Other keys return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XDialog(this)
                    .setTitle(getString(R.string.exit))
                    .setEnterText(getString(R.string.confirm))
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            AppUtils.exitApp()
                        }
                    }).build()
            return true
        }
        return false
    }

    /**
     * Posted counts go through setHomeCartNumber; a null cartNum stays null and changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cartNumUpdateEvent(numEvent: HomeCartNumEvent) {
        setHomeCartNumber(numEvent.cartNum?.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setCurrentTabByTag(tabChangeEvent: HomeTabChangeEvent) {
        // While stopped the tab's fragment can't be committed; the intent that follows such an
        // event brings its tab in onNewIntent.
        if (supportFragmentManager.isStateSaved) return
        home_tool_tabHost?.setCurrentTabByTag(tabChangeEvent.tabName)
    }

    /**
     * A null isShowPot counts as false and clears the badge with number 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun centerNotifyEvent(centerEvent: CenterNotifyEvent) {
        if (centerEvent.isShowPot == true) {
            centerBadge?.setBadgePoint()
        } else {
            centerBadge?.setBadgeNumber(0)
        }
    }
}
