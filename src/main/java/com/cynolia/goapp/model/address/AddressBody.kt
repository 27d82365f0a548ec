/*
 * Request body carrying one account address id, which defaults to 1.
 */
package com.cynolia.goapp.model.address

class AddressBody {
    var accountAddressId : Int = 1
}
