// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x name of the served 2.x FalsifyHeader.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class FalsifyHeader extends com.scwang.smart.refresh.header.FalsifyHeader {
    public FalsifyHeader(Context context) {
        super(context);
    }
}
