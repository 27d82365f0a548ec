/*
 * A pull-to-refresh header that changes its container child's height from drag offsets and from
 * ValueAnimator runs. The integer mState decides whether the header follows the finger, holds at
 * mMeasuredHeight during a refresh, or collapses. The constructor measures the header once to get
 * mMeasuredHeight, which serves as both the arming threshold and the refresh height. onMove
 * resizes the container and moves between states 0 and 1; onRelease may move to 2. refreshComplete
 * sets 3, and reset then collapses the header and returns it to 0.
 */
package com.cynolia.goapp.ui.home.home

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.velreza.interfaces.IRefreshHeader
import com.velreza.util.WeakHandler
import com.cynolia.goapp.R

class LoadingHeader(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    IRefreshHeader {
    /**
     * Measured once in init; used as the drag threshold in onMove and onRelease and as the height
     * held while refreshing.
     */
    private var mMeasuredHeight: Int = 0
    private var mContainer: LinearLayout
    private val mHandler: WeakHandler = WeakHandler()
    // 0: normal, 1: ready to refresh, 2: refreshing, 3: refresh finished
    private var mState = 0

    fun getState(): Int {
        return mState
    }

    /**
     * A repeat of the current state is ignored, so entering 2 twice does not restart the scroll;
     * only a change to 2 animates, to mMeasuredHeight.
     */
    fun setState(state: Int) {
        if (state == mState) return
        when (state) {
            2 -> {
                smoothScrollTo(mMeasuredHeight)
            }
        }
        mState = state
    }

    init {
        val inflater = LayoutInflater.from(context)
        mContainer = inflater.inflate(R.layout.smart_header, null) as LinearLayout
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, 0, 0)
        this.layoutParams = lp

        this.setPadding(0, 0, 0, 0)
        // The container starts at height 0, so the header stays hidden until setVisibleHeight
        // enlarges it.
        this.addView(
            mContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
            )
        )
        this.gravity = Gravity.BOTTOM
        // The measured height taken here is stored as mMeasuredHeight.
        measure(-2, -2)
        mMeasuredHeight = measuredHeight

        val picView = mContainer.findViewById(R.id.img) as ImageView

        val animationDrawable = picView.drawable
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
    }

    override fun getHeaderView(): View {

        return this
    }

    /**
     * 加载完成
     */
    override fun refreshComplete() {
        setState(3)
        // reset runs 200 ms later through the WeakHandler, so state 3 holds briefly before the
        // collapse starts.
        mHandler.postDelayed({ this.reset() }, 200)
    }

    /**
     * Negative heights clamp to 0; for example, a computed -15 leaves the container at 0.
     */
    fun setVisibleHeight(height: Int) {
        var height = height
        if (height < 0) {
            height = 0
        }
        val lp = mContainer.layoutParams as LinearLayout.LayoutParams

        lp.height = height
        mContainer.layoutParams = lp
    }

    override fun getVisibleWidth(): Int {
        return 0
    }

    override fun getVisibleHeight(): Int {
        val lp = mContainer.layoutParams as LinearLayout.LayoutParams
        return lp.height
    }

    override fun getType(): Int {
        return 0
    }

    override fun onReset() {

        setState(0)
    }

    override fun onPrepare() {
        setState(1)
    }

    override fun onRefreshing() {
        setState(2)
    }

    /**
     * A positive offSet grows the header only while its top is 0, and a negative one shrinks it
     * while any of it is visible. In states 0 and 1 the state then follows the threshold: with
     * mMeasuredHeight 120, a height of 130 gives 1 and 100 gives 0. States 2 and 3 are left
     * unchanged.
     */
    override fun onMove(offSet: Float, sumOffSet: Float) {
        if (offSet > 0 && top == 0) {
            setVisibleHeight(visibleHeight + offSet.toInt())
        } else if (offSet < 0 && visibleHeight > 0) {
            layout(left, 0, right, height)
            setVisibleHeight(this.visibleHeight + offSet.toInt())
        }
        if (mState <= 1) {
            if (visibleHeight > mMeasuredHeight) {
                onPrepare()
            } else {
                onReset()
            }
        }
    }

    /**
     * Returns true only if this release starts a refresh. With mMeasuredHeight 120, releasing at
     * 150 in state 1 gives state 2, animates to 120 and returns true. Releasing at 80 keeps the
     * state below 2, animates to 0 and returns false.
     */
    override fun onRelease(): Boolean {
        val top = this.visibleHeight
        var isOnRefresh = false
        if (this.visibleHeight > mMeasuredHeight && mState < 2) {
            setState(2)
            isOnRefresh = true
        }
        if (mState == 2 && top > mMeasuredHeight) {
            smoothScrollTo(mMeasuredHeight)
        }
        if (mState != 2) {
            smoothScrollTo(0)
        }
        if (mState == 2) {
            smoothScrollTo(mMeasuredHeight)
        }
        return isOnRefresh
    }

    /**
     * After the collapse, state 0 returns 500 ms later, which lets onMove track the threshold
     * again.
     */
    fun reset() {
        smoothScrollTo(0)
        mHandler.postDelayed({ setState(0) }, 500)
    }

    /**
     * Animates from the current container height to destHeight over 300 ms and applies each frame
     * through setVisibleHeight.
     */
    private fun smoothScrollTo(destHeight: Int) {
        val animator = ValueAnimator.ofInt(visibleHeight, destHeight)
        animator.setDuration(300).start()
        animator.addUpdateListener { animation -> setVisibleHeight(animation.animatedValue as Int) }
        animator.start()
    }
}
