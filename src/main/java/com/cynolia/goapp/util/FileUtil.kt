/*
 * Overwrites dst with the bytes of src through Kotlin's File.copyTo, which creates missing parent
 * folders.
 */
package com.cynolia.goapp.util

import java.io.File

object FileUtil {

    /**
     * Copies src over dst; throws if src can't be read or dst can't be written.
     */
    fun copy(src: File, dst: File) {
        src.copyTo(dst, true)
    }
}
