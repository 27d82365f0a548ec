package com.cynolia.goapp.net.response

/**
 * Payload of a logout reply; no field of it is read.
 */
class LogoutData
