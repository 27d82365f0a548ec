/*
 * Rounds each corner of a bitmap with its own radius as a Glide transformation. transform hands
 * the four radii to TransformationUtils, while equals, hashCode and updateDiskCacheKey let Glide's
 * caches tell one set of radii from another.
 */
package com.cynolia.goapp.util.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * 自定义圆角
 */
class CustomRoundedCorners constructor(
        var roundingRadiusTopLeft:Int,
        var roundingRadiusTopRight:Int,
        var roundingRadiusBottomLeft:Int,
        var roundingRadiusBottomRight:Int
) : BitmapTransformation() {
    companion object {
        /**
         * Hashed ahead of the radii in the disk cache key to mark the key as this
         * transformation's.
         */
        private const val ID = "com.bumptech.glide.load.resource.bitmap.CustomRoundedCorners"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }


    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return TransformationUtils.roundedCorners(pool,toTransform,roundingRadiusTopLeft.toFloat(),roundingRadiusTopRight.toFloat(),roundingRadiusBottomLeft.toFloat(),roundingRadiusBottomRight.toFloat())
    }

    override fun equals(other: Any?): Boolean {
        // Equality needs all four radii to match in place, so 10,0,0,0 differs from 0,0,0,10.
        return other is CustomRoundedCorners &&
                roundingRadiusTopLeft == other.roundingRadiusTopLeft &&
                roundingRadiusTopRight == other.roundingRadiusTopRight &&
                roundingRadiusBottomLeft == other.roundingRadiusBottomLeft &&
                roundingRadiusBottomRight == other.roundingRadiusBottomRight
    }

    override fun hashCode(): Int {
        // Hashes only the sum of the radii, so 10,0,0,0 and 0,0,0,10 share a hash while equals
        // still keeps them apart; equal objects therefore always hash alike.
        return Util.hashCode(
            432621675,
            Util.hashCode(roundingRadiusTopLeft + roundingRadiusTopRight + roundingRadiusBottomLeft + roundingRadiusBottomRight)
        )
    }

    /**
     * The disk cache key uses each of the four radii, so radii 10,0,0,0 and 0,0,0,10 give
     * different keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // 16 bytes hold the four Int radii, 4 bytes each, in the same order as the constructor.
        val radiusByteBuffer: ByteBuffer =
            ByteBuffer.allocate(16).putInt(roundingRadiusTopLeft).putInt(roundingRadiusTopRight).putInt(roundingRadiusBottomLeft).putInt(roundingRadiusBottomRight)
        messageDigest.update(radiusByteBuffer.array())
    }
}
