/*
 * Carries one page of commission items with total pages, current page and trader-name text.
 */
package com.cynolia.goapp.net.response

data class PartnerTraderCommissionListData(
    var commissionDetailsData: ArrayList<PartnerTraderCommisionItem>?,

    var pages: Int?,
    var traderNameDesc: String?,
    var currentPage: Int?
) {
}
