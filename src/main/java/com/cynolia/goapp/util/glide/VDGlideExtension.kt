/*
 * Applies the app's shared placeholder and error drawables to any Glide request options and
 * returns them for chaining.
 */
package com.cynolia.goapp.util.glide

import com.bumptech.glide.request.BaseRequestOptions
import com.cynolia.goapp.R

 object VDGlideExtension {
    @JvmStatic
    fun placeholder(option: BaseRequestOptions<*>):BaseRequestOptions<*> {
        return option.placeholder(R.drawable.img_placeholder).error(R.drawable.img_error)
    }
}
