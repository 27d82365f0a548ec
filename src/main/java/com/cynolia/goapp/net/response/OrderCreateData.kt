/*
 * Holds only the order ID, which stays null until populated.
 */
package com.cynolia.goapp.net.response

class OrderCreateData {
    var orderId:String? = null
}
