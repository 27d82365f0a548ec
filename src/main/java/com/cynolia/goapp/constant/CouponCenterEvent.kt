/*
 * Empty class: no data travels with it, only its type.
 */
package com.cynolia.goapp.constant

class CouponCenterEvent
