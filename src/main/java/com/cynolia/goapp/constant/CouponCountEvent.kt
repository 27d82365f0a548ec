/*
 * Bundles three nullable Int fields: usableCount, usedCount and outDateCount.
 */
package com.cynolia.goapp.constant

class CouponCountEvent(var usableCount: Int?, var usedCount: Int?,var outDateCount:Int?)
