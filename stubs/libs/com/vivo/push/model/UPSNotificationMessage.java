// Stand-in for the vivo push SDK (not served by any registry): a clicked notification, made by whoever delivers it.
package com.vivo.push.model;

import java.util.Map;

public class UPSNotificationMessage {
    private Map<String, String> params;

    /**
     * Holds only params, unlike the real message, which also has a title and content.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{params=" + params + "}";
    }
}
