/*
 * Reports statistics events through StatService, and every overload funnels into one of three
 * throttled senders that share TIME_RECORD. Because that timestamp is shared, a report of any
 * event id blocks all other reports for TIME_SPAN milliseconds. Overloads without eventTag use the
 * fixed tag mtj.
 */
package com.cynolia.goapp.util

import android.content.Context
import android.util.Log
import com.baidu.mobstat.StatService
import java.util.HashMap

/**
 * 百度移动统计工具类
 */
object MtjUtil {
    var TIME_RECORD = 0L
    /**
     * 点击间隔时间，间隔内的重复事件不上报
     */
    private const val TIME_SPAN = 500
    private val MTJ_EVENT_TAG = "mtj"

    fun onEvent(ctx: Context, eventId: String) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG)
    }

    fun onEvent(ctx: Context, eventId: String, eventTag: String) {
        // Dropped calls leave TIME_RECORD unchanged, so the window counts from the last report
        // sent. After a report at 1000 ms, a call at 1300 ms is dropped and one at 1501 ms is
        // sent.
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag)
            Log.e("MTJ-NOTIME: ", "$eventId - $eventTag")
        }
    }

    fun onEvent(ctx: Context, eventId: String, eventTime: Int) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG, eventTime)
    }

    fun onEvent(ctx: Context, eventId: String, eventTag: String, eventTime: Int) {
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag, eventTime)
            Log.e("MTJ-NOATTR: ", "$eventId - $eventTag - $eventTime")
        }
    }

    fun onEvent(ctx: Context, eventId: String, attr: HashMap<String, String>) {
        onEvent(ctx, eventId, MTJ_EVENT_TAG, attr)
    }

    fun onEvent(ctx: Context, eventId: String, eventTag: String, attr: HashMap<String, String>) {
        if (System.currentTimeMillis() - TIME_RECORD > TIME_SPAN) {
            TIME_RECORD = System.currentTimeMillis()
            StatService.onEvent(ctx, eventId, eventTag, 1, attr)
            Log.e("MTJ-ALL: ", "$eventId - $eventTag - $attr")
        }
    }
}
