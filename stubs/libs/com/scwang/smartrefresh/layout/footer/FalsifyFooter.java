// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x name of the served 2.x FalsifyFooter.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class FalsifyFooter extends com.scwang.smart.refresh.header.FalsifyFooter {
    public FalsifyFooter(Context context) {
        super(context);
    }
}
