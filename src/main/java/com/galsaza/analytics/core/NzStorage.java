/*
 * Stores and reads string values by name in one app-private SharedPreferences file. Both accessors
 * are synchronized on the instance, so calls through one object run one at a time. Writes use
 * apply, so they are saved to disk in the background while reads see the new value at once.
 */
package com.galsaza.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

public class NzStorage {

    private static final String PREFERENCES = "NZ_ANALYTICS_SDK";
    private final SharedPreferences preferences_;

    public NzStorage(Context context){
        // A null context fails here at construction instead of later inside getSharedPreferences.
        if (context == null){
            throw new IllegalArgumentException("must provide valid context");
        }
        this.preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized String getPreference(String name) {
        // Returns null when nothing is stored under the name.
        return this.preferences_.getString(name, null);
    }

    // A null value removes the stored entry.
    public synchronized void setPreference(final String name, String value) {
        if (value == null) {
            preferences_.edit().remove(name).apply();
        } else {
            preferences_.edit().putString(name, value).apply();
        }
    }
}
