/*
 * Combines a nullable list of AfterSale entries with two trader contact strings.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class AfterSaleMsgData {
    var applySaleAfter: ArrayList<AfterSale>? = null
    var traderContactName: String? = null
    var traderContactMobile: String? = null

}
