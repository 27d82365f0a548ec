/*
 * Share payload whose optional bitmap is turned into a JPEG thumbnail. setThumb first halves the
 * bitmap's size, then lowers JPEG quality step by step to aim for at most 65536 bytes, and stores
 * the bytes in mThumb. link, title and desc are read-only empty strings.
 */
package com.cynolia.goapp.model.share

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

class ShareInfo constructor(var shareType: Int = 0) {
    /**
     * 跳转地址
     */
    val link: String = ""
    /**
     * 标题
     */
    val title: String = ""
    /**
     * 描述
     */
    val desc: String = ""
    /**
     * 图片
     */
    var bitmap: Bitmap? = null

    var mThumb: ByteArray? = null

    /**
     * Runs on a new background thread and returns at once, so mThumb stays null until that thread
     * finishes. With no bitmap, mThumb is left unchanged.
     */
    fun setThumb() {
        val thread = Thread {
            if (bitmap != null) {
                mThumb = compressBitmap(changeBitmapSize(bitmap!!), 65536)
            }
        }
        thread.start()
    }

    /**
     * 压缩
     */
    private fun compressBitmap(image: Bitmap?, maxSize: Int): ByteArray {
        val out = ByteArrayOutputStream()
        var options = 100
        image?.compress(Bitmap.CompressFormat.JPEG, options, out)

        // Quality drops by 10 per pass and stops at 10 or lower. A very detailed image can
        // therefore still come out larger than maxSize. A null image yields an empty array.
        while (out.toByteArray().size > maxSize) {
            if (options <= 10) break
            out.reset()
            image?.compress(Bitmap.CompressFormat.JPEG, options, out)
            options -= 10
        }
        return out.toByteArray()
    }

    /**
     * 缩放 宽高都减半
     */
    private fun changeBitmapSize(origin: Bitmap): Bitmap {
        val width = origin.width
        val height = origin.height
        val newWidth = width / 2
        val newHeight = height / 2

        val scaleWidth: Float = newWidth.toFloat() / width
        val scaleHeight: Float = newHeight.toFloat() / height

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)

        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
            .apply { origin.width;origin.height }
    }

}
