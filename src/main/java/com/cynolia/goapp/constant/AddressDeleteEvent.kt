/*
 * Holds one mutable addressId string, which may be null.
 */
package com.cynolia.goapp.constant

class AddressDeleteEvent(var addressId: String?)
