/*
 * Wraps a single mutable Boolean, isShowPot, which may be null.
 */
package com.cynolia.goapp.constant

class CenterNotifyEvent(var isShowPot: Boolean?)
