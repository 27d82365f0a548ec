package com.cynolia.goapp.db

/**
 * Common type of the option rows looked up from local lists.
 */
open class DBData
