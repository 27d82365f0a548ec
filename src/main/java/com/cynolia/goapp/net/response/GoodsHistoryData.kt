/*
 * Carries browsing history as nested lists of GoodsHistory items, plus login status and history
 * size.
 */
package com.cynolia.goapp.net.response

class GoodsHistoryData {
    var loginStatus : String? = null
    var browseHistorySize : String? = null
    var historyMap : ArrayList<ArrayList<GoodsHistory>>? = null
}
