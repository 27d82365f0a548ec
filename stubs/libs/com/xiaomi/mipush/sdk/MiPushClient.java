// Stand-in for the Xiaomi MiPush SDK (not served by any registry): registerPush hands back a per-process reg id as a
// "register" command result to the app's PushMessageReceiver on the main thread. No push arrives by itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static final String REG_ID = UUID.randomUUID().toString();

    public static void registerPush(Context context, String appId, String appKey) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    ActivityInfo[] receivers = app.getPackageManager()
                            .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                    if (receivers == null) return;
                    for (ActivityInfo info : receivers) {
                        Class<?> c = Class.forName(info.name);
                        if (!PushMessageReceiver.class.isAssignableFrom(c)) continue;
                        // Builds a fresh instance of each manifest receiver that extends
                        // PushMessageReceiver and calls it directly, instead of the broadcast the
                        // real SDK sends; appId and appKey are ignored.
                        PushMessageReceiver receiver = (PushMessageReceiver) c.getDeclaredConstructor().newInstance();
                        MiPushCommandMessage msg = new MiPushCommandMessage("register", 0L, Collections.singletonList(REG_ID));
                        receiver.onReceiveRegisterResult(app, msg);
                        receiver.onCommandResult(app, msg);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
