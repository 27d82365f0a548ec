/*
 * Wraps one mutable, non-null pay type name set at construction.
 */
package com.cynolia.goapp.constant

class PayTypeEvent {
    var payTypeName:String
    constructor(payTypeName:String) {
        this.payTypeName=payTypeName
    }
}
