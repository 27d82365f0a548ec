/*
 * Defines a CartDaddy type with no fields or methods, so instances carry only their type.
 */
package com.cynolia.goapp.model.shopcart.type

import com.cynolia.goapp.net.response.CartDaddy

class CartEmpty:CartDaddy
