/*
 * Moves a goods detail record through an Android Parcel and back. writeToParcel writes every field
 * in constructor order, and the secondary constructor, reached through CREATOR.createFromParcel,
 * reads them back in that same order. Both sides must therefore change together, or every later
 * field is read from the wrong slot. Nullable Int and Long fields go through the companion's
 * presence-flag helpers. The GoodsPic list is written as a flag, a count and then each picture's
 * own parcel data, and is read back through GoodsPic.CREATOR.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class GoodsDetail(
    var attachment: ArrayList<GoodsPic>?,
    var attrStr: String?,
    var goodsId: String?,
    var goodsName: String?,
    var isNew: String?,
    var isRecommend: String?,
    var isShowPrice: Int?,
    var marketPrice: String?,
    var model: String?,
    var operationName: String?,
    var packModel: String?,
    var salesNumber: String?,
    var sku: String?,
    var unit: String?,
    var vipPrice: String?,
    var stock: Int?,

    var isOnSale: Int?,
    var activityId: Int?,
    var activityType: Int?,
    var limitBuyNum: Int?,
    var progress: Int?,
    var surplusBuyNum: Int?,
    var activeAvailableStock: Int?,
    var alreadySaleNum: Int?,
    var countDown: Long?,
    var promotePrice: String?,
    var priceStatus: Int?,
    var authCompanyStatus: Int?,
    var minOrderInt: Int,
    var minUnit: String,
    var changeNum: Int
) : Parcelable {
    /**
     * Each argument mirrors one write in writeToParcel, and Kotlin evaluates arguments left to
     * right, so the reads consume the parcel in field order. The last three fields are read
     * without a presence flag because they are non-nullable and are written with plain writeInt
     * and writeString.
     */
    constructor(parcel: Parcel) : this(
        readPics(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readOptionalInt(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        readOptionalLong(parcel),
        parcel.readString(),
        readOptionalInt(parcel),
        readOptionalInt(parcel),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writePics(parcel, attachment, flags)
        parcel.writeString(attrStr)
        parcel.writeString(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(isNew)
        parcel.writeString(isRecommend)
        // isShowPrice uses the flag form: null writes a single 0, while a value of 3 writes 1 and
        // then 3, so the reader knows whether a second int follows.
        writeOptionalInt(parcel, isShowPrice)
        parcel.writeString(marketPrice)
        parcel.writeString(model)
        parcel.writeString(operationName)
        parcel.writeString(packModel)
        parcel.writeString(salesNumber)
        parcel.writeString(sku)
        parcel.writeString(unit)
        parcel.writeString(vipPrice)
        writeOptionalInt(parcel, stock)

        writeOptionalInt(parcel, isOnSale)
        writeOptionalInt(parcel, activityId)
        writeOptionalInt(parcel, activityType)
        writeOptionalInt(parcel, limitBuyNum)
        writeOptionalInt(parcel, progress)
        writeOptionalInt(parcel, surplusBuyNum)
        writeOptionalInt(parcel, activeAvailableStock)
        writeOptionalInt(parcel, alreadySaleNum)
        // countDown's presence flag is an int but its value is a long, which matches
        // readOptionalLong.
        writeOptionalLong(parcel, countDown)
        parcel.writeString(promotePrice)
        writeOptionalInt(parcel, priceStatus)
        writeOptionalInt(parcel, authCompanyStatus)
        // These three fields are written without a flag. minUnit is non-null, so the !! on its
        // read in the constructor holds for data produced here.
        parcel.writeInt(minOrderInt)
        parcel.writeString(minUnit)
        parcel.writeInt(changeNum)
    }

    /**
     * A companion object named CREATOR gives GoodsDetail the static CREATOR field that the
     * platform looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<GoodsDetail> {
        override fun createFromParcel(parcel: Parcel): GoodsDetail {
            return GoodsDetail(parcel)
        }

        override fun newArray(size: Int): Array<GoodsDetail?> {
            // Returns an array of the requested size filled with null, which the platform then
            // fills when reading arrays of GoodsDetail.
            return arrayOfNulls(size)
        }

        // Nullable values are stored as a presence flag (0 = null, 1 = present) followed by the value
        private fun readOptionalInt(parcel: Parcel): Int? {
            return if (parcel.readInt() == 0) null else parcel.readInt()
        }

        private fun readOptionalLong(parcel: Parcel): Long? {
            return if (parcel.readInt() == 0) null else parcel.readLong()
        }

        /**
         * Reads the list written by writePics. A 0 flag gives null. Otherwise a count follows: 1,
         * 2 yields two GoodsPic entries, and 1, 0 yields an empty but non-null list.
         */
        private fun readPics(parcel: Parcel): ArrayList<GoodsPic>? {
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val list = ArrayList<GoodsPic>(size)
            var i = 0
            while (i != size) {
                // Each GoodsPic consumes its own fields from the shared parcel, so pictures come
                // back in the order they were written.
                list.add(GoodsPic.CREATOR.createFromParcel(parcel))
                i++
            }
            return list
        }

        private fun writeOptionalInt(parcel: Parcel, value: Int?) {
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(value)
            }
        }

        private fun writeOptionalLong(parcel: Parcel, value: Long?) {
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(value)
            }
        }

        /**
         * For two pictures this writes 1, 2 and then each picture's fields. flags is passed
         * unchanged to every picture's writeToParcel.
         */
        private fun writePics(parcel: Parcel, pics: ArrayList<GoodsPic>?, flags: Int) {
            if (pics == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(pics.size)
                for (pic in pics) {
                    pic.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
