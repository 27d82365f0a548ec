/*
 * Holds one coupon as a mutable record that can be shown in a multi-type list and passed between
 * Android components through a Parcel. writeToParcel flattens the fields in a fixed order, and the
 * CREATOR companion rebuilds an instance by reading them back in exactly that order, so the two
 * methods must always be changed together. Nullable numbers, the selected flag and both goods
 * lists are each preceded by a presence marker, while strings rely on Parcel's own null handling.
 * Goods lists are written element by element through the element types' own parcel methods.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

class NewCouponItem constructor(
    var couponId: Int? = null,
    var accountCouponId: String? = null,
    var denomination: String? = null,
    var useLimit: String? = null,
    var useDate: String? = null,
    var limitType: String? = null,
    var couponDesc:String? = null,
    /**
     * 使用地方;1、无限制；2、线上商城；3、线下实体店
     */
    var useApp:Int? = null,
    /**
     * 是否快过期；1、是；2、否
     */
    var isSoon:Int? = null,
    /**
     * 是否新增;1、新增；0、非新增
     */
    var isNew:Int? = null,
    /**
     * 不可用code;0、可用；1、不可用
     */
    var unAvailableCode:Int? = null,
    /**
     * 不可用原因描述
     */
    var unAvailableCouponDesc:String? = null,
    /**
     * 优惠券状态 1待领取 2可领取 3待使用(可用) 4已使用 5已失效
     */
    var couponStatus:Int? = null,
    /**
     * 是否已选中优惠券
     */
    var selected:Boolean? = null,

    var viewType: Int? = null,
    /**
     * 适用SKU列表
     */
    var skuNoList: ArrayList<CouponRangeGoods>? = null,
    //不可用SKU列表
    var skuList: ArrayList<CouponDisableGoods>? = null
): Parcelable ,MultiItemEntity{
    /**
     * Type key the list adapter reads, taken from viewType; a null viewType maps to 0, so items
     * without one share the type-0 layout.
     */
    override val itemType: Int get() {
        return viewType ?: 0
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is written as a marker and then the value: couponId = 5 gives 1, 5, while
     * null gives just 0. Reordering, adding or removing any write here without the same change in
     * createFromParcel shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(couponId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(couponId!!)
        }
        // Strings go straight to writeString, which accepts null, so they carry no marker of their
        // own.
        dest.writeString(accountCouponId)
        dest.writeString(denomination)
        dest.writeString(useLimit)
        dest.writeString(useDate)
        dest.writeString(limitType)
        dest.writeString(couponDesc)
        if(useApp == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(useApp!!)
        }
        if(isSoon == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(isSoon!!)
        }
        if(isNew == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(isNew!!)
        }
        if(unAvailableCode == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(unAvailableCode!!)
        }
        dest.writeString(unAvailableCouponDesc)
        if(couponStatus == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(couponStatus!!)
        }
        // The Boolean takes up to two ints: null gives 0, true gives 1, 1 and false gives 1, 0.
        if (selected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (selected!!) {
                1
            } else {
                0
            })
        }

        if(viewType == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(viewType!!)
        }
        // Each list writes a marker, then its size, then each element, so an empty list (1, 0)
        // stays distinct from null (0); a list of two gives 1, 2 followed by both elements' own
        // fields.
        if(skuNoList == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(skuNoList!!.size)
            skuNoList!!.forEach {
                it.writeToParcel(dest,flags)
            }
        }
        if(skuList == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(skuList!!.size)
            skuList!!.forEach {
                it.writeToParcel(dest,flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<NewCouponItem> {
        override fun createFromParcel(parcel: Parcel): NewCouponItem {
            // Reads mirror writeToParcel step by step: a 0 marker yields null and reads no value,
            // and any other marker reads the next int as the value.
            var couponId = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }
            var accountCouponId = parcel.readString()
            var denomination = parcel.readString()
            var useLimit = parcel.readString()
            var useDate = parcel.readString()
            var limitType = parcel.readString()
            var couponDesc = parcel.readString()
            var useApp = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }

            var isSoon = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }

            var isNew = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }

            var unAvailableCode = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }

            var unAvailableCouponDesc = parcel.readString()

            var couponStatus = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }
            // Any nonzero stored value becomes true.
            var selected = if (parcel.readInt() == 0) {
                null
            } else {
                val t = parcel.readInt()
                t != 0
            }
            var viewType = if(parcel.readInt() == 0){
                null
            }else{
                parcel.readInt()
            }
            // Elements are rebuilt through CouponRangeGoods.createFromParcel, which must consume
            // exactly what that type's writeToParcel produced, or the skuList read that follows
            // starts at the wrong position.
            var skuNoList = if(parcel.readInt() == 0){
                null
            }else{
                val list = arrayListOf<CouponRangeGoods>()
                val size = parcel.readInt()
                for(i in 0 until size){
                    list.add(CouponRangeGoods.createFromParcel(parcel))
                }
                list
            }
            var skuList = if(parcel.readInt() == 0){
                null
            }else{
                val list = arrayListOf<CouponDisableGoods>()
                val size = parcel.readInt()
                for(i in 0 until size){
                    list.add(CouponDisableGoods.createFromParcel(parcel))
                }
                list
            }
            // Arguments are passed by position, so their order must follow the constructor's
            // parameter order.
            return NewCouponItem(
                couponId,
                accountCouponId,
                denomination,
                useLimit,
                useDate,
                limitType,
                couponDesc,
                useApp,
                isSoon,
                isNew,
                unAvailableCode,
                unAvailableCouponDesc,
                couponStatus,
                selected,
                viewType,
                skuNoList,
                skuList
            )
        }

        /**
         * Gives an array of the requested size with every slot null, as Parcelable.Creator
         * requires for unmarshalling arrays.
         */
        override fun newArray(size: Int): Array<NewCouponItem?> {
            return arrayOfNulls(size)
        }
    }
}
