/*
 * Builds a horizontal strip of filter groups for a search result. buildCategory clears the shared
 * FilterCategoryAdapter and loads the current selection into it from a string map. It then turns
 * the goods list data into category, brand and attribute groups and hands them to the adapter. If
 * no groups result, the root container is hidden. The update and reset methods pass values
 * straight to the same adapter.
 */
package com.cynolia.goapp.view.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CategoryItem
import com.cynolia.goapp.net.response.GoodsListAttributeValue
import com.cynolia.goapp.net.response.GoodsListBrand
import com.cynolia.goapp.net.response.GoodsListData
import com.cynolia.goapp.ui.search.adapter.FilterCategoryAdapter

class SearchHHeatherView : LinearLayout {

    /**
     * A single adapter instance lives as long as this view, so each rebuild reuses it through
     * reset() and replaceData().
     */
    private val mCategoryAdapter= FilterCategoryAdapter(R.layout.item_h_search_brand)

    /**
     * Only the two-argument constructor inflates the layout; the one-argument constructor
     * delegates to it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : this(context, null)

    fun updateGoodsNum(goodsNum:String){
        mCategoryAdapter.updateGoodsNum(goodsNum)
    }

    fun updateHashMap(hashMap: HashMap<String, HashSet<String>>){
        mCategoryAdapter.updateHashMap(hashMap)
    }

    fun resetName(){
        mCategoryAdapter.resetName()
    }


    /**
     * Inflating with this view as the root attaches the header layout, so findViewById searches
     * inside it.
     */
    private fun initView(){
        val view = LayoutInflater.from(context).inflate(R.layout.widget_search_h_header, this)
        val hRecyclerView: RecyclerView? = view.findViewById(R.id.categoryHRecyclerView)
        // If the layout has no categoryHRecyclerView, the list is left without a layout manager or
        // adapter.
        if (hRecyclerView != null) {
            val layoutManager=LinearLayoutManager(hRecyclerView.context)
            layoutManager.orientation=HORIZONTAL
            hRecyclerView.layoutManager=layoutManager
            hRecyclerView.adapter=mCategoryAdapter
        }
    }


    /**
     * The adapter is reset before anything else, so selections and groups from an earlier call do
     * not carry over.
     */
    fun buildCategory(content: GoodsListData?, filterMap_02: HashMap<String, String>?){
        mCategoryAdapter.reset()
        filterMap_02?.let {
            // The Category value becomes the selected category id as a single string.
            filterMap_02["Category"]?.let {
                mCategoryAdapter.mCategoryId=it
            }
            // Brand and Attribute values are comma-joined ids: for example, "12,40" adds "12" and
            // "40" to the set. The isEmpty check skips null or empty values, so the following !!
            // only runs on a present string.
            if(!TextUtils.isEmpty(filterMap_02["Brand"])){
                mCategoryAdapter.mBrandIdSet.addAll(filterMap_02["Brand"]!!.split(","))
            }
            if(!TextUtils.isEmpty(filterMap_02["Attribute"])){
                mCategoryAdapter.mAttributeIdsSet.addAll(filterMap_02["Attribute"]!!.split(","))
            }
        }
        val itemList: MutableList<ItemCategoryData> = ArrayList()
        content?.let {
            val categoryList: List<CategoryItem>? = it.relatedCategoryList
            categoryList?.let {
                // A category group is added only when there is at least one category; the same
                // rule applies to brands below.
                if(it.size>0){
                    val list: MutableList<ItemSubcategory> = java.util.ArrayList()
                    for (item in it) {
                        list.add(ItemSubcategory(item.categoryId, item.categoryName))
                    }
                    itemList.add(
                        ItemCategoryData(
                            ItemCategoryData.CATEGORY,
                            list,
                            context.getString(R.string.filter_category)
                        )
                    )
                }
            }
        }

        content?.let {
            val brandList: List<GoodsListBrand>? = it.brandList
            brandList?.let {
                if(it.size>0){
                    val list: MutableList<ItemSubcategory> = java.util.ArrayList()
                    for (item in it) {
                        list.add(
                            ItemSubcategory(
                                item.brandId,
                                item.brandName
                            )
                        )
                    }
                    itemList.add(
                        ItemCategoryData(
                            ItemCategoryData.BRAND,
                            list,
                            context.getString(R.string.filter_brand)
                        )
                    )
                }
            }
        }

        content?.let {
            val attributeList = it.attributeList
            attributeList?. let {
                // Each attribute becomes its own group, named after the attribute. Unlike
                // categories and brands, an attribute group is added even when it has no values.
                for (item in it) {
                    val list: MutableList<ItemSubcategory> =
                        java.util.ArrayList()
                    val attributeValueList: List<GoodsListAttributeValue>? = item.attributeValueList
                    attributeValueList?. let {
                        for (attributeValue in it) {
                            list.add(
                                ItemSubcategory(
                                    attributeValue.attributeValueId,
                                    attributeValue.attributeValue
                                )
                            )
                        }
                    }

                    itemList.add(
                        ItemCategoryData(
                            ItemCategoryData.ATTRIBUTE,
                            list,
                            item.attributeName
                        )
                    )
                }
            }
        }

        // Groups are added in the order category, brand, then attributes; when there are none at
        // all, rootViewLl is hidden instead of showing an empty strip.
        if(itemList.size==0){
            findViewById<LinearLayout>(R.id.rootViewLl).visibility=GONE
        }else{
            findViewById<LinearLayout>(R.id.rootViewLl).visibility=VISIBLE
        }
        mCategoryAdapter.replaceData(itemList)
    }
}
