/*
 * Presents one flat position space over five segments and maps each position back to its segment.
 * getItemViewType subtracts each segment's size in turn, onCreateViewHolder turns the negative
 * types back into the fixed views, and onBindViewHolder binds only inner positions. Changes
 * reported by the inner adapter are forwarded, shifted by the number of rows above it.
 */
package com.velreza.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with rows around it, in this order: the LRecyclerView's refresh header, the
 * header views, the inner adapter's items, the footer views, the LRecyclerView's load-more footer.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Types for the wrapper's own rows are negative. The inner adapter's view types must avoid -1,
    // -2 and any value of -1000 or below, or viewOfType would take them for a fixed row.
    private static final int TYPE_REFRESH_HEADER = -1;
    private static final int TYPE_LOAD_MORE_FOOTER = -2;
    // Header i gets type -1000 - i and footer i gets -2000 - i, so the type alone gives back the
    // list index.
    private static final int TYPE_HEADER_BASE = -1000;
    private static final int TYPE_FOOTER_BASE = -2000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;

    public LRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With a refresh header and two header views the offset is 3, so an inner change
                // at 0 is reported at position 3.
                notifyItemRangeChanged(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + innerOffset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + innerOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Every header or footer change refreshes the whole list, because all later positions
        // shift.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /** Set by LRecyclerView; null while pull-to-refresh is off. */
    void setRefreshHeader(View view) {
        mRefreshHeader = view;
        notifyDataSetChanged();
    }

    /** Set by LRecyclerView; null while load-more is off. */
    void setLoadMoreFooter(View view) {
        mLoadMoreFooter = view;
        notifyDataSetChanged();
    }

    private int refreshCount() {
        return mRefreshHeader == null ? 0 : 1;
    }

    private int innerOffset() {
        return refreshCount() + mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        // With a refresh header, two headers, five items, one footer and the load-more footer, the
        // count is 1 + 2 + 5 + 1 + 1 = 10.
        return innerOffset() + mInnerAdapter.getItemCount() + mFooterViews.size() + (mLoadMoreFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // In that layout, position 4 becomes 3 after the refresh row and 1 after the headers, so
        // it is inner item 1. Position 8 ends at footer 0, type -2000, and position 9 is the
        // load-more row.
        if (position < refreshCount()) return TYPE_REFRESH_HEADER;
        position -= refreshCount();
        if (position < mHeaderViews.size()) return TYPE_HEADER_BASE - position;
        position -= mHeaderViews.size();
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) return mInnerAdapter.getItemViewType(position);
        position -= innerCount;
        if (position < mFooterViews.size()) return TYPE_FOOTER_BASE - position;
        return TYPE_LOAD_MORE_FOOTER;
    }

    private View viewOfType(int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) return mRefreshHeader;
        if (viewType == TYPE_LOAD_MORE_FOOTER) return mLoadMoreFooter;
        // Footer types are checked first, because they also pass the header test of -1000 or
        // below.
        if (viewType <= TYPE_FOOTER_BASE) return mFooterViews.get(TYPE_FOOTER_BASE - viewType);
        if (viewType <= TYPE_HEADER_BASE) return mHeaderViews.get(TYPE_HEADER_BASE - viewType);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewOfType(viewType);
        // null means the type belongs to the inner adapter.
        if (view == null) return mInnerAdapter.onCreateViewHolder(parent, viewType);
        // A view kept by its screen across view recreation may still sit in the old list.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // Each fixed row has its own type and a single view, so one holder wraps it. The anonymous
        // subclass exists only because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - innerOffset();
        // Header and footer rows have nothing to bind.
        if (inner >= 0 && inner < mInnerAdapter.getItemCount()) mInnerAdapter.onBindViewHolder(holder, inner);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int inner = position - innerOffset();
        if (inner >= 0 && inner < mInnerAdapter.getItemCount()) mInnerAdapter.onBindViewHolder(holder, inner, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Forwarded so the inner adapter gets the same attach and detach calls it would get
        // without the wrapper.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
