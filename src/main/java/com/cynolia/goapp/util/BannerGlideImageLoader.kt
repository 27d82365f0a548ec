/*
 * A banner image loader that passes each page's path to Glide, using the long placeholder and
 * error drawables.
 */
package com.cynolia.goapp.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.zk.banner.loader.ImageLoader

/**
 * Loads the home banner pictures, cropped to fill the page.
 */
class BannerGlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // The placeholder shows while loading and img_error_long shows if the load fails. The
        // request is bound to the ImageView's lifecycle.
        Glide.with(imageView).load(path).placeholder(R.drawable.img_placeholder_long).error(R.drawable.img_error_long).into(imageView)
    }
}
