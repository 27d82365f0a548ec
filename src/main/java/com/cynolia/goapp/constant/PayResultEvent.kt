package com.cynolia.goapp.constant

/**
 * Carries the payment result code, e.g. "9000" paid or "6001" cancelled. It may be null.
 */
class PayResultEvent(var message: String?)
