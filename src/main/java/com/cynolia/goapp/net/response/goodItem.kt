/*
 * Holds one goods entry; model is its only non-nullable property, so callers must supply it.
 */
package com.cynolia.goapp.net.response

data class goodItem(
    var goodsName: String?,
    var attachment: ArrayList<GoodsPic>?,
    var sku: String?,
    var model: String
)
