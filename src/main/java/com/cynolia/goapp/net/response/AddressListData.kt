/*
 * Pairs a total count kept as text with a nullable ArrayList of AddressItem entries.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class AddressListData {
    var totalCount: String? = null
    var addressList: ArrayList<AddressItem>? = null
}
