/*
 * Two cart display modes: normal browsing and editing.
 */
package com.cynolia.goapp.ui.home.shopcart

enum class ShopCartMode {
    NORMAL, EDIT
}
