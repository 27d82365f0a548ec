/*
 * Same shape as AddressDeleteEvent: one mutable, nullable addressId string.
 */
package com.cynolia.goapp.constant

class AddressSetDefaultEvent(var addressId: String?)
