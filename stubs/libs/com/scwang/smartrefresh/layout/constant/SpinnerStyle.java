// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x spinner styles the app's header and footer use, each
// naming the served 2.x style the kernel acts on.
package com.scwang.smartrefresh.layout.constant;

/**
 * Only two of the 1.x styles exist here; the real enum also has Scale, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    Translate(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate),
    FixedBehind(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind);

    public final com.scwang.smart.refresh.layout.constant.SpinnerStyle style;

    SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle style) {
        this.style = style;
    }
}
