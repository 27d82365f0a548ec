/*
 * An empty class, so only its type carries any meaning to a receiver.
 */
package com.cynolia.goapp.constant

class OrderChangeEvent
