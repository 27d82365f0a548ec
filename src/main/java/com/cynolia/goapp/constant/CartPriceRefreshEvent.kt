/*
 * Has no state; instances differ from each other only by identity.
 */
package com.cynolia.goapp.constant

class CartPriceRefreshEvent
