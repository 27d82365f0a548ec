/*
 * Shows goods-list filter options (categories, brands or attribute values) as checkboxes in a
 * RecyclerView. A row is checked when its id appears in a comma-separated selection string. When
 * there are more than six items, only the first six rows show until isShowMore expands the list.
 * Changing the selection string or the expansion flag rebinds every row, and all clicks go to one
 * shared listener.
 */
package com.cynolia.goapp.ui.goodslist.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.goapp.R
import com.cynolia.goapp.model.goodslist.filter.GoodsListFilterType
import com.cynolia.goapp.net.response.CategoryItem
import com.cynolia.goapp.net.response.GoodsListAttributeValue
import com.cynolia.goapp.net.response.GoodsListBrand

class FilterItemAdapter<T: GoodsListFilterType>(val dataList:ArrayList<T>,
                                                var  defaultFilter: String?,
                                                var defSelectPos: Int = -1): RecyclerView.Adapter<FilterItemAdapter.VH>(){

    companion object {
        const val CATEGORY = 0
        const val BRAND = 1
        const val ATTRIBUTE = 2
    }

    private var itemClick:View.OnClickListener? = null
    /**
     * A preselected position of 6 or more lies outside the first six rows, so the list starts
     * expanded to keep that row visible.
     */
    private var isShowMore = if (defSelectPos>=6) true else false

    fun setItemClickListener(itemClickListener: View.OnClickListener?){
        this.itemClick = itemClickListener
    }

    fun setDefaultCheckedValue(defaultFilter:String?){
        this.defaultFilter = defaultFilter
        notifyDataSetChanged()
    }

    /**
     * With six or fewer items the call does nothing, so the new selection string is dropped as
     * well.
     */
    fun isShowMore(isShowMore: Boolean,defaultFilter: String?){
        if (dataList.size > 6){
            this.defaultFilter = defaultFilter
            this.isShowMore = isShowMore
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_filter_item,parent,false)
        return VH(view)
    }

    class VH(itemView: View):RecyclerView.ViewHolder(itemView){
        var cbName: CheckBox = itemView.findViewById(R.id.filter_name)
    }

    override fun getItemCount(): Int {
        // For example, 10 items give 6 rows while collapsed and 10 while expanded, and 4 items
        // give 4 rows either way.
        return if (dataList.size<=6){
            dataList.size
        }else{
            if (isShowMore){
                dataList.size
            }else{
                6
            }
        }
    }
    //根据商品id判断是不是有filterId，有多个id用逗号隔开
    private fun isChecked(targetId: String?) :Boolean{
        // A missing selection string or a missing id means unchecked. Without a comma the ids must
        // match exactly. With a comma the string is split, so "12,34" checks "34" but not "3".
        defaultFilter?.let {
           targetId?.let {  targetId->
               if (!it.contains(",")){
                  return defaultFilter==targetId
               }
               val list:List<String> = defaultFilter?.split(",")!!
               val list2:String? = list.find { it == targetId }
                return list2!=null
           }
        }
        return false
    }


    override fun onBindViewHolder(holder: VH, position: Int) {

        val item = dataList[position]
        if (item is CategoryItem){
          holder.cbName.text = item.categoryName
          holder.cbName.isChecked = isChecked(item.categoryId) //默认选择
        }else if (item is GoodsListBrand){
          holder.cbName.text = item.brandName
          holder.cbName.isChecked = isChecked(item.brandId)
        }else if (item is GoodsListAttributeValue){
          holder.cbName.text = item.attributeValue
          holder.cbName.isChecked = isChecked(item.attributeValueId)
        }

        // The tag gives the shared click listener the holder of the clicked row.
        holder.cbName.tag = holder
        holder.cbName.setOnClickListener(itemClick)


    }

    /**
     * Any other item type reports CATEGORY. onCreateViewHolder ignores the view type, so every row
     * uses the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = dataList[position]
        return when(entity){
            is CategoryItem -> CATEGORY
            is GoodsListBrand -> BRAND
            is GoodsListAttributeValue -> ATTRIBUTE
            else ->
                CATEGORY
        }
    }

}
