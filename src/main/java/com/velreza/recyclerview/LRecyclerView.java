/*
 * Extends RecyclerView with a touch-driven refresh and an idle-scroll load-more, both tracked by
 * flags on this view. mRefreshing and mLoadingData block each other, and mNoMore stops load-more
 * until the next refresh. updateRows pushes the header and footer views into the
 * LRecyclerViewAdapter whenever the adapter, the header or either switch changes. The caller ends
 * each round with refreshComplete or setNoMore, which clears the flags and resets the footer.
 */
package com.velreza.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreza.interfaces.ILoadMoreFooter;
import com.velreza.interfaces.IRefreshHeader;
import com.velreza.interfaces.OnLoadMoreListener;
import com.velreza.interfaces.OnRefreshListener;
import com.velreza.view.TextLoadingFooter;

/**
 * A RecyclerView with pull-to-refresh (a drag down at the top moves the IRefreshHeader; releasing
 * past its height starts a refresh) and load-more (scrolling to the last row shows the
 * ILoadMoreFooter as loading and asks for the next page). Its adapter must be an
 * LRecyclerViewAdapter, which holds the header and footer rows.
 */
public class LRecyclerView extends RecyclerView {

    /**
     * Finger travel is divided by this, so a 40-pixel drag moves the header by 20.
     */
    private static final float DRAG_RATE = 2.0f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean mNoMore;
    private IRefreshHeader mRefreshHeader;
    private final ILoadMoreFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    /**
     * -1 means no drag is in progress; onTouchEvent then takes the current position as the start.
     */
    private float mLastY = -1;
    private float mSumOffSet;
    private int mScrolledX;
    private int mScrolledY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadMoreFooter = new TextLoadingFooter(context);
        mLoadMoreFooter.getFootView().setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        /** The distances are the totals scrolled from the top. */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The cast throws for any other adapter type. The wrapper must be known before updateRows
        // hands it the header and footer views.
        mWrapAdapter = (LRecyclerViewAdapter) adapter;
        super.setAdapter(adapter);
        updateRows();
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        updateRows();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        updateRows();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        updateRows();
    }

    private void updateRows() {
        if (mWrapAdapter == null) return;
        // A null view removes the row, so turning a feature off also drops its row from the list.
        mWrapAdapter.setRefreshHeader(mPullRefreshEnabled && mRefreshHeader != null ? mRefreshHeader.getHeaderView() : null);
        mWrapAdapter.setLoadMoreFooter(mLoadMoreEnabled ? mLoadMoreFooter.getFootView() : null);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // A footer tap is ignored while a page or a refresh is loading. Otherwise it marks a load
        // as running before asking the listener.
        mLoadMoreFooter.setOnClickLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mLoadingData || mRefreshing) return;
                mLoadingData = true;
                listener.onLoadMore();
            }
        });
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /** Ends a loading page; the footer shows no more or ready again. */
    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        if (noMore) mLoadMoreFooter.onNoMore();
        else mLoadMoreFooter.onComplete();
    }

    /**
     * Ends a refresh or a load-more. pageSize is the number of items asked for, total the number
     * that came back; with checkNoMore, a short page marks the list as having no more.
     */
    public void refreshComplete(int pageSize, int total, boolean checkNoMore) {
        if (mRefreshing) {
            mRefreshing = false;
            if (mRefreshHeader != null) mRefreshHeader.refreshComplete();
        }
        // Once mNoMore is set it stays set through later pages, until a new pull refresh clears
        // it. With pageSize 20, total 12 and checkNoMore on, the footer switches to no more.
        setNoMore(mNoMore || checkNoMore && total < pageSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A move that arrives without a down event reaching this view still gets a starting point.
        if (mLastY == -1) mLastY = e.getRawY();
        boolean pull = mPullRefreshEnabled && mRefreshHeader != null && isOnTop();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                mSumOffSet = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = (e.getRawY() - mLastY) / DRAG_RATE;
                mLastY = e.getRawY();
                mSumOffSet += deltaY;
                if (pull) {
                    mRefreshHeader.onMove(deltaY, mSumOffSet);
                    // While the header shows, the drag resizes it instead of scrolling the list.
                    if (mRefreshHeader.getVisibleHeight() > 0) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                mSumOffSet = 0;
                // Only a release that the header accepts starts a refresh, and never while one is
                // already running. Clearing mNoMore lets load-more run again on the fresh data.
                if (pull && mRefreshHeader.onRelease() && !mRefreshing) {
                    mRefreshing = true;
                    mNoMore = false;
                    mRefreshHeader.onRefreshing();
                    if (mRefreshListener != null) mRefreshListener.onRefresh();
                }
                break;
        }
        // The event always reaches RecyclerView as well, except for drags the header consumed
        // above.
        return super.onTouchEvent(e);
    }

    /**
     * The refresh header row is laid out at the top. (canScrollVertically misjudges a list whose
     * first row has no height.)
     */
    private boolean isOnTop() {
        View header = mRefreshHeader.getHeaderView();
        // If the header is not a child of this list, or sits above its top edge, the list counts
        // as not at the top.
        return header.getParent() == this && header.getTop() >= 0;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The totals are clamped at zero, so scrolling back past the start cannot make them
        // negative.
        mScrolledX = Math.max(0, mScrolledX + dx);
        mScrolledY = Math.max(0, mScrolledY + dy);
        if (mLScrollListener == null) return;
        // A positive dy means the content moves up, toward the end of the list.
        if (dy > 0) mLScrollListener.onScrollUp();
        else if (dy < 0) mLScrollListener.onScrollDown();
        mLScrollListener.onScrolled(mScrolledX, mScrolledY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) mLScrollListener.onScrollStateChanged(state);
        // Load-more starts only when scrolling has settled and all of these hold: a listener is
        // set, no load, refresh or no-more state is in force, and the layout manager is a linear
        // one.
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadMoreEnabled
                || mLoadingData || mNoMore || mRefreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // The count includes the header and footer rows. With 10 rows the load starts once
        // position 9 is visible; that row is the load-more footer when load-more is on.
        if (layoutManager.getItemCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
