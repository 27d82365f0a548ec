/*
 * Holds the fields of a new address as they are sent. The phone can be written only through
 * setPhone.
 */
package com.cynolia.goapp.model.address

/**
 * Body of a new delivery address. isDefault is 1 for the default address, 2 otherwise.
 */
class AddAddressBody {
    var regionId: Int = 0
    var regionIds: String? = null
    var regionName: String? = null
    var accountName: String? = null
    var addressInfo: String? = null
    private var phone: String? = null
    /**
     * Starts at 1, so a new body is the default address unless this is changed.
     */
    var isDefault: Int = 1
    var postcode: String? = null
    var label: String? = null

    fun setPhone(phone: String?) {
        this.phone = phone
    }
}
