/*
 * Holds one selectable filter entry with its id and display name.
 */
package com.cynolia.goapp.view.search

data class ItemSubcategory(
    var id:String?,
    var name:String?
)
