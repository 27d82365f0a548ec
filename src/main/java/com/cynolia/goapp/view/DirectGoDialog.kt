/*
 * Shows a full-width menu pinned to the top of the screen, where each entry opens a screen and
 * then dismisses the menu. onCreateView inflates pop_menu. onActivityCreated then sizes and places
 * the window, fills in a missing context from the host activity and calls initView, so listeners
 * are wired only after the view exists. The manifest and history entries first check the UserToken
 * string from SP. When it is empty, they give the intended navigation to
 * LoginController.setRunnable and open LoginActivity with pageFrom instead.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.bese.util.SP
import com.cynolia.goapp.R
import com.cynolia.goapp.ui.history.HistoryActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.search.SearchActivity

/**
 * 顶部悬浮菜单
 */
class DirectGoDialog(private var mCtx: Context?, private val pageFrom: String? = "") : AppCompatDialogFragment() {

    /**
     * No-argument constructor for framework recreation: mCtx is null and pageFrom takes its
     * default of an empty string.
     */
    constructor() : this(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The content view serves only as the parent for layout params; attachToRoot is false, so
        // the returned view is not added here.
        val gr = dialog?.window?.findViewById(android.R.id.content) as ViewGroup?
        return inflater.inflate(R.layout.pop_menu, gr, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
            val windows = it.window
            windows?.let{ window->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.TOP)
            }
        }

        // A menu that the framework recreated has no context passed in; it uses its activity.
        mCtx = mCtx ?: activity
        // initView relies on view!!, which is non-null here because onCreateView always returns a
        // freshly inflated view.
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.layout_menu_close)?.setOnClickListener {
            this.dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.layout_menu_search)?.setOnClickListener {
            mtjCollect(1)
            mCtx?.startActivity(Intent(mCtx, SearchActivity::class.java))
            dismiss()
        }
        view!!.findViewById<RelativeLayout>(R.id.layout_menu_home)?.setOnClickListener {
            mtjCollect(2)
            // Passes the home_tab1 string under the home_current_page extra; the other home
            // entries pass home_tab5 or home_tab4 the same way.
            mCtx?.startActivity(Intent(mCtx, HomeActivity::class.java).putExtra("home_current_page", getString(R.string.home_tab1)))
            dismiss()
        }

        view!!.findViewById<RelativeLayout>(R.id.layout_menu_manifest)?.setOnClickListener {
            mtjCollect(3)
            // A missing token reads as the default empty string, so it takes the same branch as an
            // empty one. The runnable is registered before LoginActivity is started.
            if (TextUtils.isEmpty(SP.getString("UserToken",""))) {
                // The runnable captures mCtx, so the queued navigation uses the context that the
                // menu was set up with, not the fragment's current one.
                LoginController.setRunnable(Runnable {
                    mCtx?.startActivity(Intent(mCtx, HomeActivity::class.java)
                            .putExtra("home_current_page", mCtx?.getString(R.string.home_tab5)))
                })
                mCtx?.startActivity(Intent(mCtx, LoginActivity::class.java).putExtra("page_from", pageFrom))
            } else {
                // Here the fragment's getString is used, which works because the fragment is
                // attached while the click is handled; the deferred runnable resolves the same
                // string through mCtx instead.
                mCtx?.startActivity(Intent(mCtx, HomeActivity::class.java)
                        .putExtra("home_current_page", getString(R.string.home_tab5)))
            }
            // Runs in both branches, so the menu closes whether the user went to login or straight
            // to the target screen.
            dismiss()
        }

        view!!.findViewById<RelativeLayout>(R.id.layout_menu_history)?.setOnClickListener {
            mtjCollect(4)
            if (TextUtils.isEmpty(SP.getString("UserToken",""))) {
                LoginController.setRunnable(Runnable {
                    mCtx?.startActivity(Intent(mCtx, HistoryActivity::class.java))
                })
                mCtx?.startActivity(Intent(mCtx, LoginActivity::class.java).putExtra("page_from", pageFrom))
            } else {
                mCtx?.startActivity(Intent(mCtx, HistoryActivity::class.java))
            }
            dismiss()
        }

        view!!.findViewById<RelativeLayout>(R.id.layout_menu_center)?.setOnClickListener {
            mtjCollect(5)
            mCtx?.startActivity(Intent(mCtx, HomeActivity::class.java)
                    .putExtra("home_current_page", getString(R.string.home_tab4)))
            dismiss()
        }
    }

    private fun mtjCollect(pos: Int) {
    }
    /**
     * The dialog this fragment creates uses this style.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Top
    }

}
