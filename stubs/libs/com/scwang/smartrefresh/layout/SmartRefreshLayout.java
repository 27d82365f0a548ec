// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the 1.x names over the
// served 2.x kernel (com.scwang.smart.refresh); 1.x headers and footers are bridged to the kernel's 2.x interfaces.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshComponent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.lang.reflect.Proxy;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        super.setRefreshHeader(new HeaderBridge(header));
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        super.setRefreshFooter(new FooterBridge(footer));
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The kernel wraps a 1.x header or footer written in the layout as a plain view; bridge it instead.
        if (mRefreshHeader != null && mRefreshHeader.getView() instanceof RefreshHeader) {
            mRefreshHeader = new HeaderBridge((RefreshHeader) mRefreshHeader.getView());
        }
        if (mRefreshFooter != null && mRefreshFooter.getView() instanceof RefreshFooter) {
            mRefreshFooter = new FooterBridge((RefreshFooter) mRefreshFooter.getView());
        }
    }

    /** Hands the kernel's calls to a 1.x component, with this layout and the 1.x types. */
    private class Bridge implements com.scwang.smart.refresh.layout.api.RefreshComponent {
        final RefreshComponent c;

        Bridge(RefreshComponent c) {
            this.c = c;
        }

        @Override public View getView() { return c.getView(); }
        @Override public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() { return c.getSpinnerStyle().style; }
        @Override public void setPrimaryColors(int... colors) { c.setPrimaryColors(colors); }
        @Override public void onMoving(boolean dragging, float percent, int offset, int height, int maxDragHeight) { c.onMoving(dragging, percent, offset, height, maxDragHeight); }
        @Override public void onReleased(com.scwang.smart.refresh.layout.api.RefreshLayout l, int height, int maxDragHeight) { c.onReleased(SmartRefreshLayout.this, height, maxDragHeight); }
        @Override public void onStartAnimator(com.scwang.smart.refresh.layout.api.RefreshLayout l, int height, int maxDragHeight) { c.onStartAnimator(SmartRefreshLayout.this, height, maxDragHeight); }
        @Override public int onFinish(com.scwang.smart.refresh.layout.api.RefreshLayout l, boolean success) { return c.onFinish(SmartRefreshLayout.this, success); }
        @Override public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { c.onHorizontalDrag(percentX, offsetX, offsetMax); }
        @Override public boolean isSupportHorizontalDrag() { return c.isSupportHorizontalDrag(); }

        @Override
        public void onInitialized(com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
            // The 1.x component gets a dynamic proxy that passes each call, by the same method, to
            // the 2.x kernel, not a kernel of this layout as in the 1.x library. This works
            // because the 1.x RefreshKernel declares no methods of its own, so every proxied
            // method is one the 2.x kernel has.
            RefreshKernel k = (RefreshKernel) Proxy.newProxyInstance(RefreshKernel.class.getClassLoader(),
                    new Class<?>[]{RefreshKernel.class}, (proxy, method, args) -> method.invoke(kernel, args));
            c.onInitialized(k, height, maxDragHeight);
        }

        @Override
        public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout l,
                                   com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                                   com.scwang.smart.refresh.layout.constant.RefreshState newState) {
            c.onStateChanged(SmartRefreshLayout.this, RefreshState.valueOf(oldState.name()), RefreshState.valueOf(newState.name()));
        }
    }

    private class HeaderBridge extends Bridge implements com.scwang.smart.refresh.layout.api.RefreshHeader {
        HeaderBridge(RefreshHeader header) {
            super(header);
        }
    }

    private class FooterBridge extends Bridge implements com.scwang.smart.refresh.layout.api.RefreshFooter {
        FooterBridge(RefreshFooter footer) {
            super(footer);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            return ((RefreshFooter) c).setNoMoreData(noMoreData);
        }
    }
}
