/*
 * Holds a single nullable Int, which stays null until assigned.
 */
package com.cynolia.goapp.net.response

class AddToCartData {
    var num: Int? = null
}
