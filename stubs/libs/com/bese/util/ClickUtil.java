// Stand-in for the com.bese utility library (not served by any registry): tells a second tap within 500 ms from the first.
package com.bese.util;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
