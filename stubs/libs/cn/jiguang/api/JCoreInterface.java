// Stand-in for the JPush (Jiguang) Android client SDK (not served by any registry): no other apps are woken here.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
