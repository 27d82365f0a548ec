// Stand-in for SmartRefreshLayout 1.x (not served): a 1.x pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshComponent {
}
