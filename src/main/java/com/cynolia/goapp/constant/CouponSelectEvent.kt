/*
 * Data class, so equals and hashCode compare couponId, couponCode and couponPrice.
 */
package com.cynolia.goapp.constant

data class CouponSelectEvent(var couponId:Int?,var couponCode:String?,var couponPrice:String?)
