/*
 * Wraps one Boolean, gotoTop, set at construction and mutable afterwards.
 */
package com.cynolia.goapp.constant

class HomeGotoTopEvent(var gotoTop: Boolean)
