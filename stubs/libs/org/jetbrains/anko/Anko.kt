// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the view and context extensions the app uses.
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/**
 * Has a getter here, unlike Anko, where reading textColor or backgroundColor fails to compile.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** Write-only: a view does not remember the resource its background came from. */
var View.backgroundResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setBackgroundResource(value)

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
