/*
 * Holds a non-null goods title, picture list and point value for order confirmation.
 */
package com.cynolia.goapp.net.response

data class PointsConfirmOrderData(
    var goodsTitle: String,
    var goodsPic: List<String>,
    var goodsPoint: Int
) {
}
