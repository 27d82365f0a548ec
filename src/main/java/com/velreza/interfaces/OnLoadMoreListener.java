/*
 * LRecyclerView calls this when scrolling reaches the end or the footer is tapped.
 */
package com.velreza.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
