package com.cynolia.goapp.constant

/**
 * The delivery address chosen or edited for an order; phone is the masked number, phoneDetails
 * the full one, addressDefault "1" marks the default address.
 */
class AddressChooseEvent(
    var id: String?,
    var name: String?,
    var phone: String?,
    var area: String?,
    var address: String?,
    var phoneDetails: String?,
    var addressDefault: String?,
    var addressLabel: String?,
    var regionIds0: String?,
    var regionIds1: String?,
    var regionIds2: String?
)
