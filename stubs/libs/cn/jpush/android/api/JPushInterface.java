// Stand-in for the JPush Android client SDK (not served by any registry): registration hands back a per-process id
// to the app's JPushMessageReceiver on the main thread; alias calls are answered the same way. No push arrives by itself.
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    /**
     * A new random id every process; the SDK's comes from its server and persists across launches.
     */
    private static final String REGISTRATION_ID = UUID.randomUUID().toString();
    private static volatile boolean registered;

    /**
     * Ignored here, while the SDK toggles its logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) return;
        registered = true;
        deliver(context, new Call() {
            public void to(Context ctx, JPushMessageReceiver receiver) {
                receiver.onRegister(ctx, REGISTRATION_ID);
            }
        });
    }

    public static String getRegistrationID(Context context) {
        return registered ? REGISTRATION_ID : "";
    }

    public static void setAlias(Context context, final int sequence, final String alias) {
        deliver(context, new Call() {
            public void to(Context ctx, JPushMessageReceiver receiver) {
                // Always error code 0 with nothing sent; the SDK reports the server's result.
                receiver.onAliasOperatorResult(ctx, new JPushMessage(sequence, alias, 0));
            }
        });
    }

    public static void deleteAlias(Context context, final int sequence) {
        deliver(context, new Call() {
            public void to(Context ctx, JPushMessageReceiver receiver) {
                receiver.onAliasOperatorResult(ctx, new JPushMessage(sequence, null, 0));
            }
        });
    }

    private interface Call {
        void to(Context ctx, JPushMessageReceiver receiver);
    }

    /** Calls every receiver of the manifest that extends JPushMessageReceiver, on the main thread. */
    private static void deliver(Context context, final Call call) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    ActivityInfo[] receivers = app.getPackageManager()
                            .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                    if (receivers == null) return;
                    for (ActivityInfo info : receivers) {
                        Class<?> c = Class.forName(info.name);
                        if (JPushMessageReceiver.class.isAssignableFrom(c)) {
                            call.to(app, (JPushMessageReceiver) c.getDeclaredConstructor().newInstance());
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
