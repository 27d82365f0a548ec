/*
 * Parsed from the order confirmation reply. It carries the same kind of address as AddressItem
 * under other names, for example accountAddressId and regionName.
 */
package com.cynolia.goapp.net.response

/**
 * A delivery address offered on order confirmation; isDefault "1" marks the default one.
 */
class ConfirmAddressListItem {
    var accountAddressId: String? = null
    var accountName: String? = null
    var phone: String? = null
    var phoneDetail: String? = null
    var regionName: String? = null
    var addressInfo: String? = null
    var label: String? = null
    var isDefault: String? = null
}
