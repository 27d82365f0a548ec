/*
 * Maps a string tag to the way the goods list is loaded.
 */
package com.cynolia.goapp.ui.goodslist

enum class GoodsListLogicMode(var value: String) {
    CATEGORY("Category"), KEYWORD("Keyword"), COUPON("Coupon");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, "category" or any unknown tag falls back
         * to KEYWORD.
         */
        fun getValueByTag(typeValue: String?): GoodsListLogicMode {
            for (type in GoodsListLogicMode.values()) {
                if (type.value == typeValue) {
                    return type
                }
            }
            return KEYWORD
        }
    }
}
