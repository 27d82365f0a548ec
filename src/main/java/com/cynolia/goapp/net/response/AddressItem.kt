/*
 * Address row parsed from the address list reply. Every field is a nullable string.
 */
package com.cynolia.goapp.net.response

/**
 * One delivery address of the account. phone is masked, phoneDetail the full number; isDefault "1"
 * marks the default address (sent back as default); regionIds0..2 are province, city and district.
 */
class AddressItem {
    var addressId: String? = null
    var name: String? = null
    var phone: String? = null
    var phoneDetail: String? = null
    var region: String? = null
    var address: String? = null
    var label: String? = null
    var isDefault: String? = null
    @JvmField var default: String? = null
    var regionIds0: String? = null
    var regionIds1: String? = null
    var regionIds2: String? = null
}
