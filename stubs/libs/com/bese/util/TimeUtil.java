// Stand-in for the com.bese utility library (not served by any registry): formats a remaining time.
package com.bese.util;

import java.util.Locale;

public class TimeUtil {
    /** Milliseconds left as "DD天HH:mm:ss", e.g. 3723000 gives "00天01:02:03"; null or negative counts as 0. */
    public static String getTimeRest(Long millis) {
        long s = millis == null || millis < 0 ? 0 : millis / 1000;
        return String.format(Locale.ROOT, "%02d天%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }
}
