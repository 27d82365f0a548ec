/*
 * Base class for the app's screens. onCreate sets the window flags, registers the activity with
 * AppManager, inflates the subclass layout and then calls initPage before doLogic. initTitle wires
 * a shared title bar. onClick sends its back button and two right buttons to clickLeft, clickRight
 * or clickExtra, and every other view to clickEvent, after first dropping fast double clicks.
 * Lifecycle callbacks keep activityStateOk true only between onResume and onStop, and onDestroy
 * unregisters EventBus and removes the activity from AppManager.
 */
package com.cynolia.goapp

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bese.util.ClickUtil
import com.bese.util.SP
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.util.AppManager
import com.cynolia.goapp.view.LoadDialog
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set true in onResume and false in onStop, so it stays false during onCreate and after the
     * screen leaves view.
     */
    protected var activityStateOk = false
    /**
     * Holds at most one dialog. showLoading dismisses any earlier one before creating a new one,
     * and hideLoading resets this to null.
     */
    private var mLoadingDialog: LoadDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView. Passing false gives a transparent status
        // bar drawn over the layout, with dark status-bar icons.
        setImmerse(false)
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        setContentView(getLayoutRes())
        Log.d("BaseActivity", getLocalClassName())
        // Requests dark status-bar text; initTitle switches it back when blackTheme is false.
        setBarStyle(true)

        // initPage runs first, so views are set up before doLogic starts loading data.
        initPage() //ui
        doLogic() //数据
    }

    //页面布局资源
    abstract fun getLayoutRes(): Int

    //设置页面UI
    abstract fun initPage()

    //设置页面数据：主要耗时逻辑
    abstract fun doLogic()

    //设置点击事件
    protected abstract fun clickEvent(v: View?)

    /**
     * 右侧按钮点击，子类按需重写
     */
    open fun clickRight() {}
    open fun clickExtra() {}

    /**
     * Every lookup uses ?. so layouts without a title bar, or missing some of its ids, are skipped
     * silently. Example: initTitle("Settings") shows the back text from the string resource, hides
     * both right buttons because their text is empty, and paints the bar with color_fff.
     */
    fun initTitle(
        title: String?,
        showLeft: String? =getString(R.string.fonts_search_back),
        showRight: String = "",
        showExtra: String? = "",
        blackTheme: Boolean =true,
        titleColor: Int =R.color.color_fff) {
        // Five screens pass titleColor 0 (no colour resource): they keep their layout's bar colour.
        if (titleColor != 0) setTitleBarColor(ColorUtils.getColor(titleColor))
        // Sizes the title_holder spacer to the status bar height, because the window lays content
        // out beneath the transparent status bar.
        adjustTitleBar();
        // A non-black theme turns the status bar to light icons, for dark title backgrounds.
        if(!blackTheme){
            setBarStyle(false);
        }
        findViewById<TextView>(R.id.common_title)?.text = title
        // All three buttons share this activity as listener; onClick tells them apart by view id.
        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener(this)
        findViewById<TextView>(R.id.common_button2)?.setOnClickListener(this)
        setShowLeft(showLeft)
        setShowRight(showRight)
        setShowExtra(showExtra)
    }

    /**
     * 设置title bar底部的线的颜色
     * @param color 设置颜色
     */
    fun setTitleBarBottomLineColor(color: Int) {
        findViewById<View>(R.id.title_bottom_line)?.setBackgroundColor(color);
    }

    fun setBarStyle(blackTxt: Boolean) {
        BarUtils.setStatusBarLightMode(this, blackTxt)
    }
     //TitleHolder参数保持状态栏高度相同
     fun adjustTitleBar() {
        val titleHolder: View? = findViewById<View>(R.id.title_holder)
        if (titleHolder != null) {
            titleHolder.layoutParams.height = BarUtils.getStatusBarHeight()
        }
    }
    /**
     * 设置标题背景
     * @param color 颜色
     */
    fun setTitleBarColor(color: Int) {
        findViewById<LinearLayout>(R.id.common_title_layout)?.setBackgroundColor(color)
    }

    /**
     * 设置返回按钮颜色
     * @param color 颜色
     */
    fun setTitleBackColor(color: Int) {
        findViewById<TextView>(R.id.common_back_button)?.setTextColor(color)
    }

    /**
     * 设置title的颜色
     * @param color 颜色
     */
    fun setBarTitleColor(color: Int) {
        findViewById<TextView>(R.id.common_title)?.setTextColor(color)
    }

    /**
     * 设置左返回按钮的文字
     *
     * @param showLeft      按钮文字
     */
    fun setShowLeft(showLeft: String?) {
        // Null and empty text both hide the button; any non-empty text shows it and becomes its
        // label.
        val left = (showLeft?.length ?: 0) > 0
        findViewById<TextView>(R.id.common_back_button)?.visibility = if (left) View.VISIBLE else View.GONE
        if (left) findViewById<TextView>(R.id.common_back_button)?.setText(showLeft)
    }

    /**
     * 设置右侧文字
     *
     * @param showRight     文字
     */
    fun setShowRight(showRight: String) {
        // Same rule as setShowLeft: an empty string hides common_button1.
        val right = (showRight?.length ?: 0) > 0
        findViewById<TextView>(R.id.common_button1)?.visibility = if (right) View.VISIBLE else View.GONE
        if (right) findViewById<TextView>(R.id.common_button1)?.setText(showRight)
    }

    fun setRightTitleColor(color: Int){
        findViewById<TextView>(R.id.common_button1)?.setTextColor(color)

    }
    /**
     * 设置右侧第二个按钮文字
     *
     * @param showExtra         文字
     */
    fun setShowExtra(showExtra: String?) {
        val extra = (showExtra?.length ?: 0) > 0
        findViewById<TextView>(R.id.common_button2)?.visibility = if (extra) View.VISIBLE else View.GONE
        if (extra) findViewById<TextView>(R.id.common_button2)?.setText(showExtra)
    }


    /**
     * 是否已登录
     */
    fun hasLogin(): Boolean {
        // Login is inferred only from a non-empty UserToken in SP. HeaderAndUAInterceptor reads
        // the same key for its token header.
        val token: String = SP.getString("UserToken", "")
        return !TextUtils.isEmpty(token)
    }

    override fun onClick(v: View?) {
        // Fast repeats are dropped before routing, for title buttons and subclass views alike.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }

        // A null view falls through to clickEvent(null), so implementations must accept null.
        when (v?.id) {
            R.id.common_back_button -> clickLeft()
            R.id.common_button1 -> clickRight()
            R.id.common_button2 -> clickExtra()
            else -> clickEvent(v)
        }
    }

    open fun clickLeft() {
        finish()
    }


    /**
     * Only true registers; false and null both unregister.
     */
    open fun setEventBus(isOpen: Boolean?) {
        if (isOpen == true) {
            registerEventBus()
        } else {
            destroyEventBus()
        }
    }

    override fun onResume() {
        super.onResume()
        activityStateOk = true
    }

    override fun onStop() {
        super.onStop()
        activityStateOk = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here means subclasses that call setEventBus(true) need not undo it
        // themselves.
        destroyEventBus()
        AppManager.finishActivity(this)
    }

    /**
     * 注册
     */
    private fun registerEventBus() {
        // The isRegistered check stops a second setEventBus(true) from making EventBus throw for a
        // duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 反注册
     */
    private fun destroyEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 展示加载Loading
     */
    protected fun showLoading() {
        // Dismissing first keeps a second call from leaving an earlier dialog on screen with no
        // reference to close it.
        hideLoading()
        mLoadingDialog = LoadDialog(this).apply { show() }
    }

    /**
     * 隐藏加载Loading
     */
    fun hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog?.hide()
            mLoadingDialog?.dismiss()
            mLoadingDialog = null
        }
    }

    /**
     * 设置沉浸式
     */
    fun setImmerse(isImmerse: Boolean) {//判断是否是5.0以上手机
        // Below API 21 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isImmerse) {//有导航栏时，activity全屏显示的效果
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // The two branches differ only in the second flag: LAYOUT_STABLE here,
                // LIGHT_STATUS_BAR in the else branch.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else {//statusBar显示深色字体
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        val newConfig = newBase?.resources?.configuration
        if (newConfig != null && newBase != null) {
            // Pins fontScale to 1, so the system font-size setting does not enlarge text in any
            // subclass screen.
            newConfig.fontScale = 1f
            super.attachBaseContext(newBase.createConfigurationContext(newConfig))
        } else {
            super.attachBaseContext(newBase)
        }
    }
}
