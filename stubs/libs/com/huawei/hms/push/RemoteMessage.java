// Stand-in for the Huawei HMS push SDK (not served by any registry): a pass-through message, made by whoever delivers it.
package com.huawei.hms.push;

/**
 * Carries no data, unlike the real message, which has getData().
 */
public class RemoteMessage {
}
