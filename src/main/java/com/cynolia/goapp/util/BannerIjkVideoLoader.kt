/*
 * A banner view loader that creates a JzvdStd player for each page. On display it sets the page's
 * path as the player's source and loads the stored cover into the player's thumbnail through
 * Glide. setImagePath has to come before pages are displayed, because displayView reads imagePath
 * only when it runs.
 */
package com.cynolia.goapp.util

import android.content.Context
import android.view.View
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.zk.banner.loader.ViewLoaderInterface

/**
 * Makes the video page of the goods banner: a player for the video path, with the picture set by
 * setImagePath as its cover.
 */
class BannerIjkVideoLoader : ViewLoaderInterface {
    /**
     * One cover is shared by every page this loader displays.
     */
    private var imagePath: String? = null

    fun setImagePath(path: String?): BannerIjkVideoLoader {
        imagePath = path
        return this
    }

    override fun createView(context: Context): View = JzvdStd(context)

    override fun displayView(context: Context, path: Any?, view: View) {
        // The cast relies on the view coming from createView, which makes a JzvdStd.
        val player = view as JzvdStd
        // The title is empty, and a null path is passed on as a null string.
        player.setUp(path?.toString(), "")
        Glide.with(player).load(imagePath).into(player.thumbImageView)
    }
}
