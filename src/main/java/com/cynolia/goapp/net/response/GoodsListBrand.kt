/*
 * Typed as a GoodsListFilterType so that a brand can be handled as a filter type.
 */
package com.cynolia.goapp.net.response

import com.cynolia.goapp.model.goodslist.filter.GoodsListFilterType

/**
 * A brand offered as a goods filter; isChecked follows the user's choice.
 */
class GoodsListBrand : GoodsListFilterType {
    var brandId: String? = null
    var brandName: String? = null
    /**
     * Starts false, so no brand is chosen at first.
     */
    var isChecked: Boolean = false
}
