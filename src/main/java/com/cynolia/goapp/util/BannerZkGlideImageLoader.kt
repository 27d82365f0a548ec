/*
 * A banner image loader for detail pictures: each picture is loaded through Glide with the short
 * placeholder and error drawables and is scaled to fit.
 */
package com.cynolia.goapp.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.zk.banner.loader.ImageLoader

/**
 * Loads the goods pictures of the detail banner whole, centred on the page.
 */
class BannerZkGlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // FIT_CENTER scales the picture to fit inside the view and keeps its ratio, so part of the
        // view may stay empty rather than the picture being cropped.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(imageView).load(path).placeholder(R.drawable.img_placeholder).error(R.drawable.img_error).into(imageView)
    }
}
