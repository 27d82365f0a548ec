/*
 * Carries one page of partner commission items, with the page count, the current page and a money
 * total held as text.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

data class PartnerCommissionListData(var commissionDataList:ArrayList<PartnerCommisionItem>?,
                                     var pages:Int?,
                                     var totalCommissionMoney:String?,
                                     var currentPage:Int?)
