// Stand-in for the vivo push SDK (not served by any registry): once initialised with the privacy statement agreed,
// push turns on and the reg id query and topic calls succeed; results come on the main thread. No push arrives by itself.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.ups.VUpsManager;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private volatile PushConfig config;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    private boolean ready() {
        return config != null && config.agreePrivacyStatement;
    }

    public void turnOnPush(IPushActionListener listener) {
        state(listener);
    }

    public void getRegId(final IPushQueryActionListener listener) {
        final boolean ok = ready();
        post(new Runnable() {
            public void run() {
                if (ok) listener.onSuccess(VUpsManager.REG_ID);
                else listener.onFail(1);
            }
        });
    }

    /**
     * Keeps no topic and only reports readiness, unlike the real client, which registers it with
     * the push server.
     */
    public void setTopic(String topic, IPushActionListener listener) {
        state(listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        state(listener);
    }

    private void state(final IPushActionListener listener) {
        final int state = ready() ? 0 : 1;
        post(new Runnable() {
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
