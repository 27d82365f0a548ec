package com.cynolia.goapp.net.response

/**
 * A top category of the home page before review; no field of it is read.
 */
class HomeCategory
