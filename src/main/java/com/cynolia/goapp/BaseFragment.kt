/*
 * Abstract fragment base that inflates its layout once and reuses the cached root view when the
 * view is recreated, first detaching it from any old parent; newCreateFlag tells subclasses which
 * case occurred. Each created view triggers initPage, then doLogic. Hidden state is saved and
 * re-applied on restore. EventBus registration is opt-in through setEventBus and dropped in
 * onDestroy, and clicks pass a double-click filter before reaching clickEvent.
 */
package com.cynolia.goapp

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bese.util.ClickUtil
import com.bese.util.SP
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), View.OnClickListener {
    var mContext: Context? = null
        /**
         * Set to the host activity in onCreate; null before that.
         */
        protected set

    companion object {
        private const val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
    }

    //首次创建
    protected var newCreateFlag = false

    var rootView: View? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //记录状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
        //恢复状态
        if (savedInstanceState != null) {
            // After recreation, re-applies the saved visibility through a new transaction.
            val isHidden: Boolean = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)
            val ft = fragmentManager?.beginTransaction()
            if (isHidden) {
                ft?.hide(this)
            } else {
                ft?.show(this)
            }
            ft?.commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false)
            // True only when this call inflated a fresh view.
            newCreateFlag = true
        } else {
            newCreateFlag = false
            // A cached view may still sit in its old container, and a view with a parent cannot be
            // added to another, so it is removed first.
            val parent = rootView?.parent
            if (null != parent) {
                (parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView
    }

    abstract fun getLayoutRes(): Int

    /**
     * Registers only for true; false or null unregisters.
     */
    open fun setEventBus(isOpen: Boolean?) {
        if (isOpen == true) {
            registerEventBus()
        } else {
            destroyEventBus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyEventBus()
    }

    private fun registerEventBus() {
        // The isRegistered checks make repeated calls harmless instead of registering twice or
        // unregistering an unknown subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun destroyEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPage()
        doLogic()
    }

    abstract fun initPage()
    abstract fun doLogic()

    override fun onClick(view: View?) {
        // Rapid repeat clicks are dropped before clickEvent sees them.
        if (ClickUtil.isFastDoubleClick()) return
        clickEvent(view)
    }

    open fun clickEvent(view: View?) {
    }

    /**
     * Logged in means a non-empty UserToken string is stored.
     */
    fun hasLogin(): Boolean = !TextUtils.isEmpty(SP.getString("UserToken", ""))

}
