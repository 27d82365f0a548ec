// Stand-in for the JPush Android client SDK (not served by any registry): a notification, made by whoever delivers it.
package cn.jpush.android.api;

/**
 * Keeps only extras; the SDK's also has title and content.
 */
public class NotificationMessage {
    /** The notification's extras as a JSON text. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
