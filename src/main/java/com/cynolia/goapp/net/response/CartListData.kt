/*
 * Groups the cart's saleable and unsaleable items with login, company and count details, and can
 * merge both lists into one.
 */
package com.cynolia.goapp.net.response

class CartListData {
    var loginStatus: String? = null//用户登录状态 1:已登录
    var companyStatus: String? = null//用户公司状态 -1:id为0 0:未认证 1:认证未通过 2:审核中 3:待审核 4:已认证
    var authCompanyStatus: Int? = null
    var shoppingCarCount: Int? = null//购物车商品个数
    var saleGoodsList: ArrayList<CartItem>? = null // 可售商品
    var unSaleGoodsList: ArrayList<CartItem>? = null // 不可售商品

    /**
     * Copies the sale items and then the unsale items into a new list; for example, sale=[a] and
     * unSale=null gives [a]. It returns null only when both lists are null.
     */
    fun getDataList(): ArrayList<CartItem>? {
        var list:ArrayList<CartItem>? = null
        if (saleGoodsList != null) {
            list = ArrayList()
            list.addAll(saleGoodsList!!)
        }
        if (unSaleGoodsList != null) {
            if (list == null){list = ArrayList()}
            list.addAll(unSaleGoodsList!!)
        }
        return list
    }
}
