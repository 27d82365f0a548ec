/*
 * Holds one goods-list page of items, brands, categories and attributes; getCategoryItem turns
 * related categories into one filter group.
 */
package com.cynolia.goapp.net.response

class GoodsListData {

    var goodsList: ArrayList<GoodsListItem>? = null
    var brandList: ArrayList<GoodsListBrand>? = null
    var relatedCategoryList: ArrayList<CategoryItem>? = null
    var attributeList: ArrayList<GoodsListAttribute>? = null
    var totalCount: String? = null
    var loginStatus: String? = null

    /**
     * Null when relatedCategoryList is null; an empty list gives a FilterItem with no sub-items.
     */
    fun getCategoryItem(): FilterItem? {
        return relatedCategoryList?.let { it ->
            val categoryList = ArrayList<FilterSubItem>()
            it.forEach {
                categoryList.add(FilterSubItem(id = it.categoryId, name = it.categoryName))
            }
            // The name is left empty; only the category filters matter here.
            FilterItem(name = "", subItemList = categoryList)
        }
    }


}
