/*
 * No members at all, so only the class type conveys meaning.
 */
package com.cynolia.goapp.constant

class DismissEvent
