/*
 * Carries no data at all; the class type alone is the signal.
 */
package com.cynolia.goapp.constant

class AddressChangeEvent
