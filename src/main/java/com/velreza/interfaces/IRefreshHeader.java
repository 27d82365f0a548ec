/*
 * LRecyclerView calls onMove with each halved drag step and its running sum. It relies on
 * getVisibleHeight to decide whether the header consumes the drag, and calls onRefreshing once
 * onRelease returns true.
 */
package com.velreza.interfaces;

import android.view.View;

/**
 * The pull-to-refresh row of an LRecyclerView: it follows the finger (onMove), decides on release
 * whether a refresh starts (onRelease) and collapses when the refresh is complete.
 */
public interface IRefreshHeader {

    void onReset();

    void onPrepare();

    void onRefreshing();

    void onMove(float offSet, float sumOffSet);

    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    int getVisibleWidth();

    int getType();
}
