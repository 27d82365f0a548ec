/*
 * Empty class with no fields or methods; only its type matters.
 */
package com.cynolia.goapp.constant

class AccountRefreshEvent
