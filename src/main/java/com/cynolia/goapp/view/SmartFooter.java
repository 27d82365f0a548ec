/*
 * A load-more footer for SmartRefreshLayout that shows a frame animation and a status text. As a
 * load goes on, the layout calls onStateChanged, onStartAnimator and onFinish, which set the text
 * and start or stop the animation. setNoMoreData switches to an end text, and while that flag is
 * set the three callbacks change nothing. The custom texts from setFinishMessage and
 * setLoadingMessage are read only inside setNoMoreData, so they must be set before it changes
 * state.
 */
package com.cynolia.goapp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.cynolia.goapp.R;

public class SmartFooter extends FrameLayout implements RefreshFooter {

    private  ImageView img;
    private TextView desc;
    private  AnimationDrawable anim;
    /**
     * Guards the callbacks: while true, the animation never starts and the text stays as
     * setNoMoreData left it.
     */
    private boolean mNoMoreData = false;
    private String diyFinishDesc;
    private String diyLoadDesc;

    public SmartFooter(Context context) {
        this(context, null);
    }

    public SmartFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SmartFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.smart_footer, this);

        img = this.findViewById(R.id.img);
        // The cast requires the layout's image drawable to be an AnimationDrawable.
        anim = (AnimationDrawable) img.getDrawable();
        desc = this.findViewById(R.id.desc);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change does any work, so repeated calls with the same value keep the current
        // text; true is returned either way.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                desc.setText(TextUtils.isEmpty(diyFinishDesc)?"已全部加载完成":diyFinishDesc);
                desc.setVisibility(VISIBLE);
                // The image is hidden only when an animation exists.
                if(anim!=null) {
                    anim.stop();
                    img.setVisibility(GONE);
                }
            } else {
                img.setVisibility(GONE);
                desc.setVisibility(VISIBLE);
                // The loading text is set here, and the None state shows the image again.
                desc.setText(TextUtils.isEmpty(diyLoadDesc)?"上拉加载更多":diyLoadDesc);
            }
        }
        return true;
    }
    public void setFinishMessage(String diyFinishDesc){
        this.diyFinishDesc=diyFinishDesc;
    }

    public void setLoadingMessage(String diyLoadDesc){
        this.diyLoadDesc=diyLoadDesc;
    }

    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetY) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The frame animation starts only while more data may still load.
        if(!mNoMoreData){
            anim.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns 100 so the layout holds the done or failed text for 100 ms before closing; 0
        // closes at once.
        if (!mNoMoreData) {
            anim.stop();
            img.setVisibility(GONE);
            desc.setText(success ? "加载完成" : "加载失败");
            return 100;
        } else {
            return 0;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int h, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!mNoMoreData) {
            // None falls through into PullUpToLoad, so it shows the image again and then sets the
            // pull-up text. States not listed leave the text as is, and these texts are fixed
            // rather than the custom loading message.
            switch (newState) {
                case None:
                    img.setVisibility(VISIBLE);
                case PullUpToLoad:
                    desc.setText("上拉加载更多");

                    break;
                case Loading:
                case LoadReleased:
                    desc.setText("努力加载中...");

                    break;
                case ReleaseToLoad:
                    desc.setText("松开立即加载");

                    break;
                case Refreshing:
                    desc.setText("正在刷新...");

                    break;
            }
        }
    }
}
