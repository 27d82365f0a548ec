/*
 * A single-method callback, usable as a Kotlin lambda, that takes a position index.
 */
package com.cynolia.goapp.util

/**
 * Reports a tap on the item at index.
 */
fun interface DiyClickListener {
    fun click(index: Int)
}
