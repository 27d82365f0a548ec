package com.cynolia.goapp.constant

/**
 * The address chosen for sending the invoice; same fields as AddressChooseEvent, with only the
 * district's region id.
 */
class InvoiceAddressSelectEvent(
    var id: String?,
    var name: String?,
    var phone: String?,
    var area: String?,
    var address: String?,
    var phoneDetails: String?,
    var addressDefault: String?,
    var addressLabel: String?,
    var regionIds2: String?
)
