/*
 * The contract for the footer row that LRecyclerView drives: onLoading when a page is requested,
 * and onComplete or onNoMore when it ends. It also takes a click listener that asks for the next
 * page.
 */
package com.velreza.interfaces;

import android.view.View;

/**
 * The load-more row of an LRecyclerView: the list tells it when loading starts, ends or has
 * nothing more to load.
 */
public interface ILoadMoreFooter {

    enum State {Normal, Loading, NoMore, NetWorkError}

    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();

    void setNetworkErrorViewClickListener(OnNetWorkErrorListener listener);

    void setOnClickLoadMoreListener(OnLoadMoreListener listener);
}
