// Stand-in for the Huawei HMS push SDK (not served by any registry): topic calls succeed at once.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Subscribes nowhere, unlike the real SDK, which registers the topic with the push server.
     */
    public Task<Void> subscribe(String topic) {
        return new Task<>();
    }

    public Task<Void> unsubscribe(String topic) {
        return new Task<>();
    }
}
