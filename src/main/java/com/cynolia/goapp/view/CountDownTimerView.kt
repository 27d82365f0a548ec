/*
 * A horizontal row of five TextViews built in code: hours, colon, minutes, colon, seconds. Their
 * texts all come from show. resetTimer cancels any running CountDownTimer and shows the starting
 * value. For a positive duration it then starts a new timer that calls show on each tick, and
 * shows zero and calls the listener at the end.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the time left as hh:mm:ss in three boxes and counts it down each second; the finish
 * listener is told when it reaches zero.
 */
class CountDownTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnFinishListener {
        fun onFinish()
    }

    private val boxes: List<TextView>
    private val colons: List<TextView>
    private var timer: CountDownTimer? = null
    private var finishListener: OnFinishListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Side padding of 3dp, truncated to whole pixels.
        val pad = (3 * resources.displayMetrics.density).toInt()
        boxes = List(3) {
            TextView(context).apply {
                textSize = 12f
                gravity = Gravity.CENTER
                setPadding(pad, 0, pad, 0)
            }
        }
        colons = List(2) {
            TextView(context).apply {
                text = ":"
                textSize = 12f
                setPadding(pad, 0, pad, 0)
            }
        }
        // The order of addView sets the order on screen.
        addView(boxes[0])
        addView(colons[0])
        addView(boxes[1])
        addView(colons[1])
        addView(boxes[2])
        // Default colors, which the public setters can change later.
        setTimerBackground(Color.parseColor("#333333"))
        setTimerTextColor(Color.WHITE)
        setTimerColonColor(Color.parseColor("#333333"))
        // Shows 00:00:00 until resetTimer is called.
        show(0)
    }

    /**
     * Starts counting down from millis, replacing any running count. Null or zero shows 00:00:00
     * and does not count.
     */
    fun resetTimer(millis: Long?) {
        // Cancelling first means the replaced timer never reaches onFinish and never calls the
        // listener.
        cancel()
        val left = millis ?: 0
        show(left)
        // Zero or a negative value stops here with no timer running.
        if (left <= 0) return
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                show(millisUntilFinished)
            }

            override fun onFinish() {
                // onTick may not fire with under a second left, so zero is shown explicitly before
                // the listener runs.
                show(0)
                finishListener?.onFinish()
            }
        }.start()
    }

    fun cancel() {
        // Clearing the field makes a later cancel do nothing for a timer that has already stopped.
        timer?.cancel()
        timer = null
    }

    fun setOnFinishListener(listener: OnFinishListener?) {
        finishListener = listener
    }

    fun setTimerBackground(color: Int) {
        boxes.forEach { it.setBackgroundColor(color) }
    }

    fun setTimerTextColor(color: Int) {
        boxes.forEach { it.setTextColor(color) }
    }

    fun setTimerColonColor(color: Int) {
        colons.forEach { it.setTextColor(color) }
    }

    /**
     * Rounds up to whole seconds, so 1500 ms shows 00:00:02.
     */
    private fun show(millis: Long) {
        // This is an integer ceiling: 1000 stays 1 second, 1001 becomes 2, and 0 stays 0.
        val seconds = (millis + 999) / 1000
        // Hours are not capped at 24, so 90000 s shows 25:00:00.
        boxes[0].text = String.format("%02d", seconds / 3600)
        // Minutes within the hour: 3725 s gives 62 % 60 = 2, shown as 02, and 3725 % 60 = 5
        // seconds.
        boxes[1].text = String.format("%02d", seconds / 60 % 60)
        boxes[2].text = String.format("%02d", seconds % 60)
    }
}
