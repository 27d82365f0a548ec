/*
 * Holds a page of partner customers with paging numbers, a type description and totals.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

/**
 * Only traderDataList is nullable; the other four fields are non-null.
 */
data class PartnerCustomerListData(var traderDataList:ArrayList<PartnerCustomerItem>?,
                                   var typeDesc:String,
                                   var currentPage:Int,
                                   var pages:Int,
                                   var total:ArrayList<PartnerCustomerTotalItem>)
