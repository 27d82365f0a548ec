/*
 * Switches a frame between its content and its overlay state views. Every show call runs through
 * one private method, which attaches any missing view and makes at most one of them visible.
 */
package com.rallanor.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A frame around some content that can lay a loading view or an error view (used for the empty,
 * error and network-error states) over it. Subclasses supply the two views; they are attached here
 * the first time a state is shown. [load] shows loading and asks the load listener for data.
 */
abstract class BaseLoadContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    protected val mInflater: LayoutInflater = LayoutInflater.from(context)

    abstract var loadingView: View
    abstract var errorView: View

    private var onLoadListener: (() -> Unit)? = null

    fun setOnLoadListener(listener: () -> Unit) {
        onLoadListener = listener
    }

    open fun showLoading() = show(loadingView)

    /**
     * The empty, error and network-error states all show the same errorView, unless a subclass
     * overrides them.
     */
    open fun showEmpty() = show(errorView)

    open fun showError() = show(errorView)

    open fun showNetError() = show(errorView)

    /** Hides the loading and error views, so only the content shows. */
    fun showContent() = show(null)

    open fun load() {
        showLoading()
        onLoadListener?.invoke()
    }

    private fun show(state: View?) {
        for (view in arrayOf(loadingView, errorView)) {
            // Views are added lazily, so subclasses may create them without attaching them, and a
            // view that is already attached is not added twice.
            if (view.parent == null) addView(view)
            view.visibility = if (view === state) View.VISIBLE else View.GONE
        }
        state?.bringToFront()
    }
}
