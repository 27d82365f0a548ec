/*
 * Carries a goods detail payload and flattens it into an Android Parcel and back, so it can be
 * passed between components. writeToParcel and the Parcel constructor walk the fields in the same
 * fixed order, and each reads what the other wrote. Nullable numbers, lists and nested objects are
 * preceded by a 0/1 presence flag. Lists also carry an element count before their items. The
 * companion CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

class GoodsDetailData(
        var manufacturer: String?,
        var brandName: String?,
        var brandId: String?,
        var afterSale: String?,
        var goodsText: String?,
        var isOnSale: String?,
        var loginStatus: String?,
        var companyStatus: String?,
        var buyNum: Int?,
        var buyNumFlashSale: Int?,//秒杀状态下的起售量
        var showModelName: String?,
        var usingListFlag: Int?,
        var validDocmentDate: String?,
        var regNumberOrFilNumber: String?,
        var goodsList: ArrayList<GoodsDetail>?,
        var modelList: ArrayList<GoodsDetailModel>?,
        var modelAttrList: ArrayList<GoodsDetailModelAttr>?,
        var attrStrList: ArrayList<GoodsDetailAttrStr>?,
        var firstAttachment: ArrayList<GoodsDetailCertificate>?,
        var couponInfo: GoodsDetailCouponInfo?,
        var skuBaseInfoList: SpecBaseInfo?,//规格

        var skuParameterList: ParamInfo?, //首页 商品介绍 参数

        var showAttrCombine: Int = 0,//规格参数的是不是拼接出来的（0:首页的规格参数，1:商详的规格，2:不拼接）
        var attrCombine: AttrCombine,
        var graphicDetailVideo: String? = null,//视频地址
        var mainImageVideo: String? = null,//主图视频
        var graphicDetailCover: String = "",
) : Parcelable {
    /**
     * Reads fields strictly in the order writeToParcel writes them; inserting, removing or
     * reordering a field on one side only shifts every later read and corrupts the rest of the
     * object.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                // A list is stored as flag, count, then elements, so a goodsList of two items
                // reads back from 1, 2, item, item.
                arrayListOf<GoodsDetail>().apply {
                    // A count of 0 gives an empty list, which stays distinct from null because
                    // null is encoded only by the leading 0 flag.
                    repeat(parcel.readInt()) {
                        // Each element consumes its own fields from the same parcel, so element
                        // layouts must stay in step with their writers too.
                        add(GoodsDetail.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else {
                arrayListOf<GoodsDetailModel>().apply {
                    repeat(parcel.readInt()) {
                        add(GoodsDetailModel.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else {
                arrayListOf<GoodsDetailModelAttr>().apply {
                    repeat(parcel.readInt()) {
                        add(GoodsDetailModelAttr.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else {
                arrayListOf<GoodsDetailAttrStr>().apply {
                    repeat(parcel.readInt()) {
                        add(GoodsDetailAttrStr.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else {
                arrayListOf<GoodsDetailCertificate>().apply {
                    repeat(parcel.readInt()) {
                        add(GoodsDetailCertificate.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            if (parcel.readInt() == 0) null else GoodsDetailCouponInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else SpecBaseInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ParamInfo.CREATOR.createFromParcel(parcel),
            parcel.readInt(),
            kotlinx.parcelize.parcelableCreator<AttrCombine>().createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!
    ) {
    }

    /**
     * Field order here is the wire format the Parcel constructor expects; change both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(manufacturer)
        parcel.writeString(brandName)
        parcel.writeString(brandId)
        parcel.writeString(afterSale)
        parcel.writeString(goodsText)
        parcel.writeString(isOnSale)
        parcel.writeString(loginStatus)
        parcel.writeString(companyStatus)
        // A null Int is one 0; a present value is 1 followed by the value, so buyNum = 5 writes 1,
        // 5 and buyNum = null writes 0.
        if (buyNum == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(buyNum!!)
        }
        if (buyNumFlashSale == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(buyNumFlashSale!!)
        }
        parcel.writeString(showModelName)
        if (usingListFlag == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(usingListFlag!!)
        }
        parcel.writeString(validDocmentDate)
        parcel.writeString(regNumberOrFilNumber)
        // Writes flag 1, then the size, then each element's own fields in list order; null writes
        // only 0.
        if (goodsList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(goodsList!!.size)
            goodsList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (modelList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(modelList!!.size)
            modelList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (modelAttrList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(modelAttrList!!.size)
            modelAttrList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (attrStrList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(attrStrList!!.size)
            attrStrList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (firstAttachment == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(firstAttachment!!.size)
            firstAttachment!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // Nested objects get the same presence flag, then delegate to their own writeToParcel.
        if (couponInfo == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            couponInfo!!.writeToParcel(parcel, flags)
        }

        if (skuBaseInfoList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            skuBaseInfoList!!.writeToParcel(parcel, flags)
        }

        if (skuParameterList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            skuParameterList!!.writeToParcel(parcel, flags)
        }

        // Non-null, so it is written with no presence flag and read back with a plain readInt.
        parcel.writeInt(showAttrCombine)
        // Written through its own writeToParcel but read back through the parcelize-generated
        // creator, so both must agree on AttrCombine's layout.
        attrCombine.writeToParcel(parcel, flags)
        parcel.writeString(graphicDetailVideo)
        parcel.writeString(mainImageVideo)
        // The constructor reads this back with a non-null assertion, which holds because the
        // property's type never admits null.
        parcel.writeString(graphicDetailCover)
    }

    /**
     * Returns 0: no file descriptors or other special objects are flagged in this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it; createFromParcel delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetailData> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailData {
            return GoodsDetailData(parcel)
        }

        /**
         * Supplies empty typed arrays when Android unparcels arrays of this class.
         */
        override fun newArray(size: Int): Array<GoodsDetailData?> {
            return arrayOfNulls(size)
        }
    }
}
