/*
 * A NestedScrollView that forwards scroll-change and over-scroll callbacks to one optional
 * listener after the parent class has handled them. Setting a listener replaces the previous one,
 * and null stops forwarding.
 */
package com.cynolia.goapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 自定义滚动视图
 */

public class GoodsScrollView extends NestedScrollView {
    public GoodsScrollView(@NonNull Context context) {
        super(context);
    }

    public GoodsScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private OnScrollListener onScrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The arguments pass through unchanged: the new left and top scroll offsets, then the old
        // ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The parent applies the scroll first, so the listener sees the new position.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (onScrollListener != null) {
            onScrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
