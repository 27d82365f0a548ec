/*
 * Converts HTML into a Spanned for a TextView and gives HtmlCompat an image getter. The getter
 * returns a HolderDrawable at once and fills it later from Glide. Configuration is chained:
 * create, then setPlaceHolder and setError, then loadHtml. Each holder first takes the placeholder
 * without touching the text, and on load or failure takes the new drawable, resizes itself and
 * sets the TextView's text again so the layout uses the new size.
 */
package com.cynolia.goapp.util.glide

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows HTML in a TextView and loads its <img> pictures with Glide: each picture shows the
 * placeholder until it arrives (or the error image if it fails) and is then scaled to the
 * TextView's width.
 */
class EasyImageGetter private constructor() {
    @DrawableRes
    private var placeHolder = 0
    @DrawableRes
    private var error = 0

    companion object {
        /**
         * The constructor is private, so instances come only from here.
         */
        fun create(): EasyImageGetter = EasyImageGetter()
    }

    fun setPlaceHolder(@DrawableRes res: Int): EasyImageGetter {
        placeHolder = res
        return this
    }

    fun setError(@DrawableRes res: Int): EasyImageGetter {
        error = res
        return this
    }

    fun loadHtml(html: String, textView: TextView?) {
        // A null TextView does nothing.
        textView ?: return
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, { source ->
            val holder = HolderDrawable()
            // refresh is false because fromHtml has not returned yet and the TextView still holds
            // its old text. A zero resource id means none was set, and show returns at once for
            // the null.
            holder.show(textView, if (placeHolder != 0) ContextCompat.getDrawable(textView.context, placeHolder) else null, false)
            // The request is tied to the TextView, so Glide clears it with the view's lifecycle.
            Glide.with(textView).load(source).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    holder.show(textView, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // With no error resource set, the placeholder stays in place.
                    if (error != 0) holder.show(textView, ContextCompat.getDrawable(textView.context, error))
                }

                // There is nothing to release, because the holder keeps the last drawable it was
                // given.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            // fromHtml puts this holder into the text. Its current bounds, taken from the
            // placeholder or empty if there is none, set the space the picture takes until a
            // refresh.
            holder
        }, null)
    }

    /**
     * Stands in the text for one picture and draws whatever was loaded last.
     */
    private class HolderDrawable : Drawable() {
        private var drawable: Drawable? = null

        fun show(textView: TextView, d: Drawable?, refresh: Boolean = true) {
            d ?: return
            // The width available inside the padding, which is 0 or less before the TextView is
            // laid out.
            val maxWidth = textView.width - textView.paddingLeft - textView.paddingRight
            val width = if (maxWidth > 0) maxWidth else d.intrinsicWidth.coerceAtLeast(1)
            // The height keeps the picture's ratio: a 400x300 picture in text 1000px wide becomes
            // 1000x750. Without an intrinsic width, the intrinsic height is used, with at least 1.
            val height = if (d.intrinsicWidth > 0) width * d.intrinsicHeight / d.intrinsicWidth else d.intrinsicHeight.coerceAtLeast(1)
            d.setBounds(0, 0, width, height)
            // The holder takes the same bounds, because the text layout measures the holder and
            // not the inner drawable.
            setBounds(0, 0, width, height)
            drawable = d
            // Setting the same text again makes the TextView measure the new picture size.
            if (refresh) textView.text = textView.text
        }

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        /**
         * Alpha and color filters are ignored, so the inner drawable draws as it is.
         */
        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {}

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }
}
