/*
 * Fieldless class whose only distinguishing trait is its type.
 */
package com.cynolia.goapp.constant

class CartActivityGoBuyEvent
