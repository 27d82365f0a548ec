/*
 * Holds one filter group: its kind (CATEGORY, BRAND or ATTRIBUTE), its display name and its
 * selectable entries.
 */
package com.cynolia.goapp.view.search

data class ItemCategoryData(
    var filterType:Int,
    var subcategoryList:MutableList<ItemSubcategory>,
    var name:String?
) {
    companion object{
        const val CATEGORY=0x01
        const val BRAND=0x02
        const val ATTRIBUTE=0x03
    }
}
