// Stand-in for SmartRefreshLayout 1.x (not served): a 1.x load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
    boolean setNoMoreData(boolean noMoreData);
}
