/*
 * Wraps content in a container that switches between a loading animation and one shared error
 * page, which serves the empty, error and no-network states with different icon and text. Each
 * show method calls the base class first and then fills the error page's widgets cached in init.
 * load hooks a retry click onto the refresh text before running the base load.
 */
package com.cynolia.goapp.net

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.rallanor.container.BaseLoadContainer
import com.cynolia.goapp.R

import kotlinx.android.synthetic.main.error_page.view.*

class Loader(context: Context, attrs: AttributeSet?) : BaseLoadContainer(context, attrs) {
    // The initializer writes the backing field directly, so these remove/add steps run only on a
    // later assignment; a replacement view starts GONE until a show method reveals it.
    override var loadingView: View = mInflater.inflate(R.layout.dialog_loading, this, false)
        set(value) {
            removeView(field)
            field = value
            addView(value)
            value.visibility = View.GONE
        }

    override var errorView: View = mInflater.inflate(R.layout.error_page, this, false)
        set(value) {
            removeView(field)
            // -1 is MATCH_PARENT, so a replacement error page fills the container.
            value.layoutParams = FrameLayout.LayoutParams(-1, -1)
            field = value
            addView(value)
            value.visibility = View.GONE
        }

    private var anim: AnimationDrawable? = null

    private var errorIcon: ImageView? = null
    private var errorDescTv: TextView? = null
    private var errorTipTv: TextView? = null
    private var errorRefreshTv: TextView? = null
    private var errorExtraTv: TextView? = null
    private var errorBackTv: TextView? = null

    private var emptyRes: Int = R.mipmap.error_empty
    private var emptyDesc: String = "空空如也~"
    private var emptyTip: String = ""

    init {
        val loadingImg = loadingView.findViewById<ImageView>(R.id.iv_loading)
        // The safe cast leaves anim null when the image holds no AnimationDrawable, and
        // showLoading then skips starting it.
        anim = loadingImg?.drawable as? AnimationDrawable

        // Looked up once from the initial error page; a view assigned later through the setter is
        // not looked up again.
        errorIcon = errorView.error_img
        errorDescTv = errorView.error_desc
        errorTipTv = errorView.error_tip
        errorRefreshTv = errorView.error_refresh
        errorExtraTv = errorView.error_extra
        errorBackTv = errorView.error_back
    }

    override fun showLoading() {
        anim?.start()
        super.showLoading()
    }

    fun setEmptyData(imgRes: Int?, desc: String?, tip: String? = null) {
        // A null image becomes 0 and null texts become empty, so an empty tip hides the tip line
        // in showEmpty.
        emptyRes = imgRes ?: 0
        emptyDesc = desc ?: ""
        emptyTip = tip ?: ""
    }

    override fun showEmpty() {
        super.showEmpty()
        errorIcon?.setImageResource(emptyRes)
        errorDescTv?.text = emptyDesc
        errorTipTv?.text = emptyTip
        errorTipTv?.visibility = if (emptyTip.isNotEmpty()) View.VISIBLE else View.GONE

        // The empty state offers no retry, unlike showError and showNetError.
        errorRefreshTv?.visibility = View.GONE


    }

    override fun showError() {
        super.showError()
        errorIcon?.setImageResource(R.mipmap.error)
        errorDescTv?.text = "加载失败，请重试"
        errorRefreshTv?.visibility = View.VISIBLE
    }

    override fun showNetError() {
        super.showNetError()
        errorIcon?.setImageResource(R.mipmap.error_net)
        errorDescTv?.text = "当前网络不可用"
        errorRefreshTv?.visibility = View.VISIBLE
    }


    fun setErrorClick(refreshClick: View.OnClickListener?) {
        // A null listener leaves any earlier listener in place.
        if (refreshClick != null) {
            errorRefreshTv?.setOnClickListener(refreshClick)
        }

    }

    override fun load() {
        setErrorClick(View.OnClickListener {
            // Calls the base load, not this override, so a retry does not install the listener
            // again.
            super.load()
        })

        super.load()
    }

}
