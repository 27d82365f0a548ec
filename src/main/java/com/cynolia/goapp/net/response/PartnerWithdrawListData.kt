/*
 * Carries one page of withdrawal items with the total page count and the current page.
 */
package com.cynolia.goapp.net.response

data class PartnerWithdrawListData(
    var cashOutDataList: ArrayList<PartnerWithdrawItem>?,

    var pages: Int?,
    var currentPage: Int?) {
}
