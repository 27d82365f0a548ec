// Stand-in for ShortcutBadger (not served by any registry): launcher icon badges. Stock Android keeps no badge count
// apart from notifications, so there is no count to remove.
package com.example.shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {
    /**
     * Empty here. ShortcutBadger's own method throws ShortcutBadgeException when the launcher has
     * no badge support.
     */
    public static void removeCountOrThrow(Context context) {
    }
}
