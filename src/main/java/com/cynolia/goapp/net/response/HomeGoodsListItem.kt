/*
 * One goods list entry: id, name, three price strings, a domain and uri pair, and an action
 * status.
 */
package com.cynolia.goapp.net.response

class HomeGoodsListItem {
    var goodsId: String? = null
    var goodsName: String? = null
    var promotePrice: String? = null
    var vipPrice: String? = null
    var marketPrice: String? = null
    var domain: String? = null
    var uri: String? = null
    var actionStatus: Int? = null
}
