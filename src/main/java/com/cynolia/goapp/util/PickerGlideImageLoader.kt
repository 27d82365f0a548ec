/*
 * Adapts the picker library's ImageLoader to Glide. The display and preview callbacks both load
 * path into the view, ignoring activity, width and height.
 */
package com.cynolia.goapp.util

import android.app.Activity
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pic.picker.loader.ImageLoader

class PickerGlideImageLoader : ImageLoader {

    /**
     * A null view skips loading, and an exception from Glide is logged rather than rethrown.
     */
    fun displayImage(path: Any?, imageView: ImageView?) {
        imageView?.let {
            try {
                Glide.with(it).load(path).into(it)
            } catch (e: Exception) {
                Log.e("GlideImageLoader Error:", "" + e.message)
            }
        }
    }

    override fun displayImage(
        activity: Activity,
        path: String?,
        imageView: ImageView?,
        width: Int,
        height: Int
    ) {
        displayImage(path, imageView)
    }

    override fun displayImagePreview(
        activity: Activity,
        path: String?,
        imageView: ImageView?,
        width: Int,
        height: Int
    ) {
        displayImage(path, imageView)
    }

    override fun clearMemoryCache() {

    }
}
