// Stand-in for the OPPO (Heytap) push SDK (not served by any registry): register hands back a per-process id
// through the given callback on the main thread. No push arrives by itself.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static final String REGISTER_ID = UUID.randomUUID().toString();

    public static void init(Context context, boolean debug) {
    }

    /**
     * appKey and appSecret go unused here, so code 0 comes back whatever they are. The Heytap SDK
     * checks them and can report a non-zero code.
     */
    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        final String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onRegister(0, REGISTER_ID, pkg, null);
            }
        });
    }

    public static void requestNotificationPermission() {
    }
}
