// Stand-in for the Huawei HMS push SDK (not served by any registry): getToken hands back a per-process token.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final String TOKEN = UUID.randomUUID().toString();
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Returns at once here. The HMS getToken blocks on a network call, can throw ApiException and
     * must not run on the main thread.
     */
    public String getToken(String appId, String scope) {
        return TOKEN;
    }
}
