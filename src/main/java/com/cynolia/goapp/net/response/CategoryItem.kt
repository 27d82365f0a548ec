/*
 * Describes one category node, its attachments and its nested child categories, and lets it pass
 * through an Android Parcel. writeToParcel writes the three strings, then each list as a presence
 * flag, a size, and a flag before every element. createFromParcel reads back in exactly that order
 * and calls CREATOR again for each child category. The class also implements GoodsListFilterType.
 */
package com.cynolia.goapp.net.response

import android.os.Parcel
import android.os.Parcelable

import com.cynolia.goapp.model.goodslist.filter.GoodsListFilterType

data class CategoryItem(
    var categoryId: String?,
    var categoryName: String?,
    var parentId: String?,
    var attachment: ArrayList<CategoryAttachment>?,
    var categoryThreeList: ArrayList<CategoryItem>?
) : GoodsListFilterType,android.os.Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(`out`: Parcel, flags: Int) {
        `out`.writeString(categoryId)
        `out`.writeString(categoryName)
        `out`.writeString(parentId)
        // A leading 0 marks a null list. A 1 is followed by the size and the elements, so two
        // attachments a and b give 1, 2, 1, a, 1, b.
        if (attachment == null){
            `out`.writeInt(0)
        }else{
            `out`.writeInt(1)
            `out`.writeInt(attachment!!.size)
            attachment!!.forEach {
                // Each element gets its own 0/1 flag, so null elements keep their place through
                // the round trip.
                if (it == null){
                    `out`.writeInt(0)
                }else{
                    `out`.writeInt(1)
                    it.writeToParcel(`out`,flags)
                }
            }
        }

        if (categoryThreeList == null){
            `out`.writeInt(0)
        }else{
            `out`.writeInt(1)
            `out`.writeInt(categoryThreeList!!.size)
            categoryThreeList!!.forEach {
                if (it == null){
                    `out`.writeInt(0)
                }else{
                    `out`.writeInt(1)
                    // A child writes its own lists in turn, so the written data nests as deep as
                    // the category tree.
                    it.writeToParcel(`out`,flags)
                }
            }
        }
    }
    companion object CREATOR : Parcelable.Creator<CategoryItem> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel):CategoryItem = CategoryItem(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else{
                val arraySize = parcel.readInt()
                val arrayList = ArrayList<CategoryAttachment?>(arraySize)
                var i = 0
                while (i < arraySize){
                    // A flag of 1 hands the parcel to CategoryAttachment's CREATOR, which reads
                    // exactly the three strings that writeToParcel wrote.
                    arrayList.add(if (parcel.readInt() == 0) null else CategoryAttachment.CREATOR.createFromParcel(parcel))
                    i++
                }
                // elements may be null, as written by writeToParcel
                arrayList as ArrayList<CategoryAttachment>
            },
            if (parcel.readInt() == 0) null else{
                val arraySize = parcel.readInt()
                val arrayList = ArrayList<CategoryItem?>(arraySize)
                var i = 0
                while (i < arraySize){
                    // Child categories are rebuilt through this same CREATOR, mirroring the
                    // recursive write.
                    arrayList.add(if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel))
                    i++
                }
                arrayList as ArrayList<CategoryItem>
            }
        )
        override fun newArray(size: Int): Array<CategoryItem?> = arrayOfNulls(size)
    }
}
