/*
 * Wraps one row for a multi-type list adapter and picks the row's view type from which fields are
 * set.
 */
package com.cynolia.goapp.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CouponMultiEntity(var body : NewCouponItem?, var title:String?, var empty:Int = 0) : MultiItemEntity {

    /**
     * A non-empty title gives 2, even when empty > 0. Otherwise a positive empty gives 3, else 1.
     * For example, title null with empty 0 gives 1.
     */
    override val itemType: Int get() {
        return if(title!= null && title!!.isNotEmpty()){
            2
        } else if(empty > 0){
            3
        } else {
            1
        }
    }
    companion object{
        const val TYPE_COUPON = 1

        const val TYPE_COUPON_TITLE = 2

        const val TYPE_COUPON_EMPTY = 3
    }
}
