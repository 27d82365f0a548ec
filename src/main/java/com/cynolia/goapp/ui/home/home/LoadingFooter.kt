/*
 * Records which load-more footer callback ran last in a single state field. The lifecycle
 * callbacks and the click handlers each overwrite that field directly, with no check of the
 * previous value. Nothing inside the class reads the state back to change what is shown.
 */
package com.cynolia.goapp.ui.home.home

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.velreza.interfaces.ILoadMoreFooter
import com.velreza.interfaces.OnLoadMoreListener
import com.velreza.interfaces.OnNetWorkErrorListener
import com.cynolia.goapp.R

/**
 * With DeprecationLevel.ERROR, any Kotlin reference to this class fails to compile.
 */
@Deprecated("未验证",ReplaceWith(""), DeprecationLevel.ERROR)
class LoadingFooter(context: Context) : RelativeLayout(context), ILoadMoreFooter {

    private var mState: ILoadMoreFooter.State = ILoadMoreFooter.State.Normal

    var state: ILoadMoreFooter.State
        get() = mState
        set(status) {
            mState = status
        }

    /**
     * Starts the image's frame animation only if its drawable is an AnimationDrawable, then calls
     * onReset, which goes through onComplete to Normal.
     */
    fun init() {
        val headerView: View = LayoutInflater.from(context).inflate(R.layout.smart_footer, this, false)
        val animationDrawable = (headerView.findViewById<View>(R.id.img) as ImageView).drawable
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
        onReset()
    }

    override fun onReset() {
        onComplete()
    }

    override fun onLoading() {
        state = ILoadMoreFooter.State.Loading
    }

    override fun onComplete() {
        state = ILoadMoreFooter.State.Normal
    }

    override fun onNoMore() {
        state = ILoadMoreFooter.State.NoMore
    }

    override fun getFootView(): View {
        return this
    }

    /**
     * Registering this listener sets NetWorkError at once; a later tap switches to Loading before
     * calling reload.
     */
    override fun setNetworkErrorViewClickListener(listener: OnNetWorkErrorListener) {
        state = ILoadMoreFooter.State.NetWorkError
        setOnClickListener {
            state = ILoadMoreFooter.State.Loading
            listener.reload()
        }
    }

    /**
     * A view holds one click listener, so whichever of this method and
     * setNetworkErrorViewClickListener is called last replaces the other's handler.
     */
    override fun setOnClickLoadMoreListener(listener: OnLoadMoreListener) {
        setOnClickListener {
            state = ILoadMoreFooter.State.Loading
            listener.onLoadMore()
        }
    }
}
