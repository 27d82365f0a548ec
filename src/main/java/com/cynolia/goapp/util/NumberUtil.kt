/*
 * Turns null or empty text into BigDecimal.ZERO. Other text goes to the BigDecimal constructor,
 * which throws NumberFormatException when the text cannot be parsed.
 */
package com.cynolia.goapp.util

import android.text.TextUtils
import java.math.BigDecimal

object NumberUtil {

    fun parseBigDecimal(value:String?):BigDecimal{
        if(TextUtils.isEmpty(value)){
            return BigDecimal.ZERO
        }
        return value?.let { BigDecimal(it) }!!
    }
}
