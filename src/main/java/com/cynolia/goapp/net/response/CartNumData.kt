/*
 * Carries only the cart item count, which is null until set.
 */
package com.cynolia.goapp.net.response

class CartNumData {
    var shoppingCarCount: Int? = null //购物车商品数量
}
