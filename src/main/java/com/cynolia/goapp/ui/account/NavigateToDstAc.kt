/*
 * An extension on Context, so any activity or other context can call it.
 */
package com.cynolia.goapp.ui.account

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts the activity cls with an Intent that block fills in, e.g. with extras.
 */
fun Context.navigateToDstAc(cls: Class<out Activity>, block: Intent.() -> Unit = {}) {
    // block runs on the new Intent before startActivity. The default empty block adds nothing.
    startActivity(Intent(this, cls).apply(block))
}
