/*
 * Empty class: no properties, no methods, only a distinct type.
 */
package com.cynolia.goapp.constant

class AuthRefreshEvent
