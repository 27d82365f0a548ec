// Stand-in for the vivo push SDK (not served by any registry): registerToken hands back a per-process token
// through the given callback on the main thread.
package com.vivo.push.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VUpsManager {
    public static final String REG_ID = UUID.randomUUID().toString();
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always succeeds whatever the credentials, unlike the real SDK, which checks them.
     */
    public void registerToken(Context context, String appId, String appKey, String appSecret, final UPSRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResult(new TokenResult(0, REG_ID));
            }
        });
    }
}
