/*
 * Simple text checks, by regex and by character, that return false for null input.
 */
package com.cynolia.goapp.util

object MyUtils {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    fun isEmailAdress(email: String?): Boolean {
        return email != null && EMAIL.matches(email)
    }

    /**
     * True only for a non-empty text made of digits alone, e.g. "123" but not "12a" or "".
     */
    fun isNumber(str: String?): Boolean {
        return !str.isNullOrEmpty() && str.all { it in '0'..'9' }
    }
}
