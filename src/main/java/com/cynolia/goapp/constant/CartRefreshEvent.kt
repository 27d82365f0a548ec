/*
 * Empty marker type with no constructor arguments or members.
 */
package com.cynolia.goapp.constant

class CartRefreshEvent
