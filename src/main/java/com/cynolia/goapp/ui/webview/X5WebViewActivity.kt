/*
 * Hosts a web page in the Tencent X5 WebView and ties it to the app's login token, title bar
 * buttons, sharing and image picking. On start the intent extras set the URL and title, a token
 * cookie is written for that URL, and the view is configured before the page loads. The page
 * client moves the androidJs bridge on or off as pages change host. When a page finishes, the
 * client pushes the token and device flag into the page's JavaScript. Login and auth-status events
 * from EventBus reload the page. Image uploads go through a permission request and a picker
 * activity whose result feeds filePathCallback.
 */
package com.cynolia.goapp.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bese.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CompanyAuthStatusEvent
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.model.share.JSShareTopic
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.util.UrlTool
import com.cynolia.goapp.view.DirectGoDialog
import com.cynolia.goapp.view.ShareDialog
import kotlinx.android.synthetic.main.activity_webview_x5.*
import org.greenrobot.eventbus.Subscribe
import permission.PermissionInterceptor

class X5WebViewActivity : BaseActivity() {
    private var mUrl: String? = null
    private var mTitleName: String? = null
    private var showExtra: Boolean? = null
    private var showDirectGo: Boolean? = true
    private var textButton: String? = null
    private var x5Client : X5WebViewClient? = null
    /**
     * Stored when the image picker opens and answered in onActivityResult, so it links the chooser
     * callback to the later activity result.
     */
    var filePathCallback : ValueCallback<Array<Uri?>>?= null
    override fun getLayoutRes(): Int {
        return R.layout.activity_webview_x5
    }

    override fun clickEvent(view: View?) {
    }

    /**
     * The order matters: the cookie is synced and the view configured before loadUrl, so the first
     * request already carries the token and the bridge.
     */
    override fun initPage() {
        setEventBus(true)
        initTitle("")
        intent?.apply {
            mTitleName = this.getStringExtra("title")
            showExtra = this.getBooleanExtra("showExtra", false)
            showDirectGo = this.getBooleanExtra("showDirectGo", true)
            textButton = this.getStringExtra("TextButton")
            mUrl = this.getStringExtra("targetUri")
            mUrl = UrlTool.getHttpUrl(mUrl)
            syncToken(mUrl)
        }
        webViewSetting()
        mTitleName?.let { setPageTitle(it) }
        mUrl?.let {
            web_view?.loadUrl(it) }
        common_button1?.visibility = if (showDirectGo == true) View.VISIBLE else View.GONE
        common_button1?.setOnClickListener {
            DirectGoDialog(this,mUrl).show(supportFragmentManager,"X5WebView")
        }
        if (showExtra == true){
            common_button2?.apply {
                visibility = View.VISIBLE
                text = getString(R.string.fonts_share_new)
                setOnClickListener {  }
            }
        }
        common_title_btn_03?.apply {
            // The coupon button shows only when the resolved URL is exactly GoConfig.COUPON_URL.
            // Logged-in users go to their coupons; others go to login with this URL as page_from.
            if (mUrl == GoConfig.COUPON_URL){
                visibility = View.VISIBLE
                text = "我的券"
                setTextColor(ColorUtils.getColor(R.color.blue_light))
                setOnClickListener {
                    // A non-empty UserToken in SP is taken as logged in.
                    if (!TextUtils.isEmpty(SP.getString("UserToken",""))){
                        startActivity(Intent(this@X5WebViewActivity,MineCouponActivity::class.java).putExtra("fromPage","X5Web"))
                    }else{
                        val bundle = Bundle()
                        bundle.putString("page_from",mUrl)
                        ActivityUtils.startActivity(bundle,LoginActivity::class.java)
                    }
                }
            }
        }
    }
    companion object{
        /**
         * Passes only targetUri, so the screen uses the defaults: no title extra, showExtra false
         * and the direct-go button shown. A null context starts nothing.
         */
        fun start(context: Context?, url: String?) {
            if (context != null) {
                val intent = Intent(context, X5WebViewActivity::class.java)
                intent.putExtra("targetUri", url)
                context.startActivity(intent)
            }
        }
    }
    /**
     * Clears every cookie and then sets one vdusertoken cookie scoped to the given URL. After
     * this, the page sees only the current token and no older session.
     */
    private fun syncToken(url:String?){
        CookieSyncManager.createInstance(Utils.getApp()) //首先清除一下cookie
        val instance = CookieManager.getInstance()
        instance.removeAllCookie()
        instance.removeSessionCookie()
        instance?.setAcceptCookie(true)
        instance.setCookie(url?:"","vdusertoken="+SP.getString("UserToken",""))
        CookieSyncManager.getInstance()?.sync() //刷新一下
    }
    override fun doLogic() {
    }

    /**
     * The view is detached from its parent and its children are removed before destroy(). The
     * bridge client reference is then dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        web_view?.apply {
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            web_view?.destroy()
        }
        x5Client = null
    }

    /**
     * Back first walks the page history. History and cache are cleared only when the screen is
     * leaving.
     */
    override fun onBackPressed() {
        if (web_view?.canGoBack() == true){
            web_view?.goBack()
        }else{
            webViewClearCache()
            finish()
        }
    }
    fun webViewSetting(){
        x5Client = X5WebViewClient(this@X5WebViewActivity,mUrl ?: "")
        web_view?.apply {
            // Registered up front for the first page, then kept or removed per page by
            // exposeBridge.
            addJavascriptInterface(x5Client, "androidJs")
            this.webViewClient = loadPageWebViewClient
            // Without the stored protocol agreement no chrome client is set, so the file chooser
            // in loadPageChromeClient is never reached.
            if (SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL", false)) this.webChromeClient = loadPageChromeClient
            this.settings?.apply {
                this.userAgentString = "mgo-andr"
                this.javaScriptEnabled = true
                this.useWideViewPort = true
                this.loadWithOverviewMode = true
                this.builtInZoomControls = false
                this.displayZoomControls = true
                this.domStorageEnabled = true
                this.allowFileAccess = true
                this.setAllowFileAccessFromFileURLs(true)
                this.setAllowUniversalAccessFromFileURLs(true)
                this.setSupportZoom(true)
                // Network images stay blocked while the page loads and are unblocked in
                // onPageFinished.
                this.blockNetworkImage = true
                this.setAppCacheEnabled(true)
                this.defaultTextEncodingName = "utf-8"
                this.cacheMode = WebSettings.LOAD_NO_CACHE
                this.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                this.userAgentString = this.userAgentString + "; AndroidApp"
            }
        }
    }
    /**
     * A null title keeps the current mTitleName. If that is also null, the app name is used.
     */
    fun setPageTitle(title:String?) {
        title?.apply { mTitleName = this }
        mTitleName = mTitleName ?: getString(R.string.app_name)
        common_title?.text = mTitleName
    }
    fun webViewClearCache(){
        web_view?.clearHistory()
        web_view?.clearCache(true)
    }
    /**
     * The token goes only to pages on the opening host. Every finished page gets the device flag.
     * Both calls expect the page to define these JavaScript functions.
     */
    private fun pushDataToJs(){
        if (isTargetHost(web_view?.url)) {
            web_view?.loadUrl("javascript:getLoginToken('${SP.getString("UserToken", "")}')")
        }
        web_view?.loadUrl("javascript:getDeviceFlag('mgo-andr')")
    }
    private fun isTargetHost(url: String?): Boolean {
        val targetHost = mUrl?.let { Uri.parse(it).host } ?: return false
        val pageHost = url?.let { Uri.parse(it).host } ?: return false
        return pageHost.equals(targetHost, ignoreCase = true)
    }
    // The native bridge stays only on pages of the host that this screen was opened for.
    private fun exposeBridge(view: WebView?, url: String?) {
        if (isTargetHost(url)) view?.addJavascriptInterface(x5Client, "androidJs") else view?.removeJavascriptInterface("androidJs")
    }
    // 登录后刷新当前页面
    @Subscribe
    fun loginRefresh(event: LoginSuccessEvent){
        // Clearing the cache and re-syncing the cookie before reload makes the page request again
        // with the new token.
        webViewClearCache()
        syncToken(mUrl)
        if (mUrl != null){
            web_view?.reload()
        }
    }
    //审核状态发生改变后刷新当前webview页面
    @Subscribe
    fun eventRefreshWebPage(event : CompanyAuthStatusEvent){
        if (mUrl != null){
            web_view?.reload()
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 99 matches the picker started in onShowFileChooser. A cancel or any other
        // result answers the chooser with an empty array.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK){
            data?.data?.apply {
                filePathCallback?.onReceiveValue(arrayOf(this))
            }
        }else{
            filePathCallback?.onReceiveValue(arrayOf())
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    fun setJSShare(type:String?, json:String?){
        when(type){
            "1"->{
            }
            "2"->{

            }
            "3"->{
                common_button2?.apply {
                    text = getString(R.string.fonts_share_new)
                }
                common_button2?.visibility = View.VISIBLE
                // The JSON is parsed once when the share type is set, and the click handler reuses
                // that topic. The shared link is the screen's own URL, not the current page.
                val topic = GsonUtils.fromJson(json, JSShareTopic::class.java)
                common_button2?.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("shareType",type.toInt())
                    bundle.putString("shareTitle",topic.shareTitle)
                    bundle.putString("shareDesc",topic.shareMsg)
                    bundle.putString("shareImgUrl",topic.shareImgUrl)
                    bundle.putString("shareLink",mUrl)
                    ShareDialog(this@X5WebViewActivity,bundle).show(supportFragmentManager,"X5WebViewShare")
                }
            }
        }
    }
    private val loadPageChromeClient :WebChromeClient =object :WebChromeClient(){
        // Always returns true, so the WebView waits for the callback. The callback is answered
        // later: by onActivityResult after a grant, or at once with an empty array after a denial.
        override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri?>>?, param: FileChooserParams?): Boolean {
            var hasPermission = false
            XXPermissions.with(this@X5WebViewActivity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor("医械购需要申请媒体和相机权限","医械购需申请媒体和相机权限以便您能够通过上传照片实现聊天服务。拒绝或取消授权不影响使用其他服务。"))
                .request(object : OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // The callback is stored after the picker starts, which works because the
                        // result arrives asynchronously.
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        this@X5WebViewActivity.startActivityForResult(intent,99)
                        this@X5WebViewActivity.filePathCallback = callback
                        hasPermission = true
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        callback?.onReceiveValue(arrayOf())
                        // A permanent denial adds a toast that points the user to settings.
                        if (never) {
                            ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
                        }
                    }
                })
            return true
        }
    }
    private val loadPageWebViewClient:WebViewClient = object :WebViewClient(){
        // tel: links are sent to the bridge's dialer with the prefix stripped, for example
        // "tel:123" becomes "123". Navigation back to the opening URL is loaded in this view
        // directly. Any other URL re-checks the bridge and falls to the default handling.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            LogUtils.e("X5WebView=UrlLoad=",url.toString())
            when {
                url != null && url.startsWith("tel:") -> {
                    x5Client?.jsOpenPhoneDial(url.replace("tel:",""))
                }
                mUrl != null && mUrl == url-> {
                    view?.loadUrl(url)
                }
                else -> {
                    exposeBridge(view, url)
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            return true
        }

        // Only logs and defers to the default. The tel and bridge handling lives in the string
        // overload above.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.e("X5WebView=OverrideUrl=",request?.url?.toString())
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            LogUtils.e("X5WebView=PageStart=",url)
            // Re-checking at page start keeps the bridge from staying on a page of another host.
            exposeBridge(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogUtils.e("X5WebView=PageFinish=",url)
            view?.settings?.apply {
                blockNetworkImage = false
            }
            pushDataToJs()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            LogUtils.e("X5WebView=RecError=",error?.toString())
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            LogUtils.e("X5WebView=HttpError=",errorResponse?.toString())
        }
    }
}
