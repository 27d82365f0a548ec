// Stand-in for the Xiaomi MiPush SDK (not served by any registry): a message, made by whoever delivers it.
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Only extra is kept, unlike the MiPush SDK's message, which also carries content and title.
 */
public class MiPushMessage {
    private Map<String, String> extra;

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
