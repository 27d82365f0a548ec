/*
 * Holds one home category page: the current category's identifiers and name, the next category's
 * id, a login status, and subcategory and goods lists.
 */
package com.cynolia.goapp.net.response

class HomeCategoryData {
    var nowCategoryId: String? = null
    var nowCategoryCode: String? = null
    var nowOldCategoryCode: String? = null
    var nowCategoryName: String? = null
    var nextCategoryId: String? = null
    var loginStatus: Int? = null
    var subCategoryList: ArrayList<HomeSubCategoryItem>? = null
    var categoryGoodsList: ArrayList<HomeCategoryGoodsItem>? = null
}
