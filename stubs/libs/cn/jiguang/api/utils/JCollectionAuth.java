// Stand-in for the JPush (Jiguang) Android client SDK (not served by any registry): the data-collection consent switch.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth;

    /** Consent given or withdrawn; JPushInterface.init registers only while it is given. */
    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
