// Stand-in for the Baidu mobile statistics SDK (the served mtj-sdk 4.0.7.6 lacks autoTrace(Context)): nothing is reported.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {
    public static void autoTrace(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }
}
