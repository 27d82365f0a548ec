/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library, showing an animated image
 * above a text label. While the user drags, onMoving slides the header into view and then enlarges
 * the image during overscroll. onStateChanged sets the prompt text for the pull, release and
 * refreshing states. onFinish stops the frame animation, and the next drag or pull state restarts
 * it.
 */
package com.cynolia.goapp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.cynolia.goapp.R;

public class SmartHeader extends FrameLayout implements RefreshHeader {

    private LinearLayout header;
    private ImageView img;
    private TextView desc;
    private AnimationDrawable anim;
    private int mTextColor;

    public SmartHeader(Context context) {
        this(context, null);
    }

    public SmartHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null or 0 down this chain, so initView runs once whichever
     * constructor the framework calls.
     */
    public SmartHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SmartHeader(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.smart_header, this);
        header = this.findViewById(R.id.header);
        img = this.findViewById(R.id.img);
        desc = this.findViewById(R.id.desc);
        // The image in the inflated layout must hold an AnimationDrawable, or this cast throws;
        // the animation starts as soon as the view is built.
        anim = (AnimationDrawable) img.getDrawable();
        anim.start();

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With FixedBehind the header stays in place behind the content, so onMoving moves the
        // header itself.
        return SpinnerStyle.FixedBehind;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // slide the header in until fully shown, then enlarge the image while overscrolling
        if (percent <= 1) {
            // For percent 0.5 and a view height of 200, the header sits at -100, half hidden; at
            // percent 1 it reaches 0.
            header.setTranslationY((percent - 1) * getHeight());
        }
        // Between 1 and 1.3 the image scales with percent, for example 1.2 times at percent 1.2.
        // At 1.3 or more it keeps the last scale set here.
        if (percent > 1 && percent < 1.3) {
            img.setScaleX(percent);
            img.setScaleY(percent);
            header.setTranslationY(0);

        }
        // Restarts the animation after onFinish stopped it, once the user drags again.
        if (anim != null && !anim.isRunning()) {
            anim.start();
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        anim.start();
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {

        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        // Returning 0 asks the layout for no extra delay before the header closes.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States other than the four listed leave the text unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                if (anim != null && !anim.isRunning()) {
                    anim.start();
                }
                desc.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                desc.setText("松开立即刷新");
                break;
            case Refreshing:
                desc.setText("正在刷新");
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }


}
