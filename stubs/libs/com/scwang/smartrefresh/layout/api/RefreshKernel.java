// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x name of the served 2.x kernel interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel extends com.scwang.smart.refresh.layout.api.RefreshKernel {
}
