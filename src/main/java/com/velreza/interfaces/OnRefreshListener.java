/*
 * LRecyclerView calls this once a pull is released and the header accepts it.
 */
package com.velreza.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
