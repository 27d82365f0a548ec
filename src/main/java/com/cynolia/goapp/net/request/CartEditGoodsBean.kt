/*
 * One cart line, used by the quantity, selection and delete requests; num defaults to 1.
 */
package com.cynolia.goapp.net.request

class CartEditGoodsBean {
    var shoppingCartId:String? = null
    var isChecked:String? = null
    var num:Int? =1

}
