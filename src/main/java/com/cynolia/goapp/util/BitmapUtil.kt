/*
 * Turns a view into a bitmap and writes a bitmap into the shared image collection through
 * MediaStore. The result of convertViewToBitmap can be passed straight to saveImageToGallery.
 */
package com.cynolia.goapp.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View

object BitmapUtil {

    /**
     * Draws the view into a new bitmap. A view that was never laid out (inflated but not attached)
     * is measured at its wrapped size first.
     */
    fun convertViewToBitmap(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) {
            // UNSPECIFIED with size 0 lets the view take whatever size its content asks for.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // coerceAtLeast(1) is there because createBitmap rejects a zero width or height, as for an
        // empty view that measures to 0.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Stores the bitmap as a JPEG in the system gallery, named name plus the current time.
     * Returns false for a null bitmap or when the gallery can't take it.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap?, name: String): Boolean {
        bitmap ?: return false
        val values = ContentValues().apply {
            // The millisecond suffix keeps repeated saves under the same name apart, giving
            // name_<millis>.jpg.
            put(MediaStore.Images.Media.DISPLAY_NAME, "${name}_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        // insert returns null when the provider refuses the row, and the method then returns false
        // without writing anything.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            // Quality 100 is the highest JPEG quality. The result of compress is returned, and a
            // null stream also gives false.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
