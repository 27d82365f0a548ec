/*
 * Builds the filter header shown above search results. It has a grid of filter sections (related
 * categories, brands, and one section per attribute) fed to mCategoryAdapter, plus an optional
 * horizontal row of category keywords. buildCategory is the entry point: it restores the selected
 * category, brand and attribute ids from a string map, then builds the sections and decides
 * whether the keyword row appears. A keyword tap writes the choice into mCategoryAdapter's fields
 * and posts it over EventBus, so that adapter holds the current filter for both paths.
 */
package com.cynolia.goapp.view.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.FilterSearchEvent
import com.cynolia.goapp.constant.RefreshGoodNumEvent
import com.cynolia.goapp.net.response.GoodsListData
import com.cynolia.goapp.ui.search.adapter.FilterCategoryAdapter
import org.greenrobot.eventbus.EventBus

class SearchHeaderView : LinearLayout {

    /**
     * Public so callers can read the current filter; its mCategoryId, mBrandIdSet,
     * mAttributeIdsSet and mHashMap fields are written both by buildCategory and by a keyword tap.
     */
    val mCategoryAdapter = FilterCategoryAdapter(R.layout.item_search_brand)

    /**
     * Adapter for the horizontal keyword row, where each item is one related category shown by
     * name.
     */
    private val mKeyAdapter = object : BaseQuickAdapter<ItemSubcategory, BaseViewHolder>(R.layout.item_search_key) {
        override fun convert(holder: BaseViewHolder, item: ItemSubcategory) {
            holder.itemView.findViewById<TextView>(R.id.brandNameTv).text = item.name
            holder.itemView?.setOnClickListener {
                // The selection map is keyed by the category section's label string, and the set
                // is cleared before the add, so a tap replaces whatever category was chosen there
                // with just this one.
                val aMap = mCategoryAdapter.mHashMap?.get(context.getString(R.string.filter_category))
                val sMap: HashSet<String> = aMap ?: HashSet()
                sMap.clear()
                item.name?.let { sMap.add(it) }
                if (!TextUtils.isEmpty(context.getString(R.string.filter_category))) {
                    mCategoryAdapter.mHashMap?.put(context.getString(R.string.filter_category), sMap)
                }

                // State is updated before posting, so both events carry the new category id
                // together with the current brand and attribute sets.
                mCategoryAdapter.mCategoryId = item.id!!
                EventBus.getDefault().post(RefreshGoodNumEvent(mCategoryAdapter.mCategoryId, mCategoryAdapter.mBrandIdSet, mCategoryAdapter.mAttributeIdsSet))
                EventBus.getDefault().post(FilterSearchEvent(false, mCategoryAdapter.mCategoryId, mCategoryAdapter.mBrandIdSet, mCategoryAdapter.mAttributeIdsSet))
            }
        }
    }

    /**
     * Kotlin runs this after the property initializers above, so both adapters exist when initView
     * attaches mCategoryAdapter; with no primary constructor, it runs inside whichever secondary
     * constructor reaches super.
     */
    init {
        initView()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * This and the next two methods pass their argument or call straight through to
     * mCategoryAdapter.
     */
    fun updateGoodsNum(goodsNum: String) {
        mCategoryAdapter.updateGoodsNum(goodsNum)
    }

    fun updateHashMap(hashMap: HashMap<String, HashSet<String>>) {
        mCategoryAdapter.updateHashMap(hashMap)
    }

    fun resetName() {
        mCategoryAdapter.resetName()
    }

    private fun initView() {
        // Inflating with this view as root and attaching returns this view itself, so these layout
        // params make the header fill the parent's width and wrap its height.
        LayoutInflater.from(context).inflate(R.layout.widget_search_header, this).setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        findViewById<RecyclerView>(R.id.categoryRecyclerView)?.run {
            layoutManager = GridLayoutManager(context, 4)
            adapter = mCategoryAdapter
        }
    }

    fun buildCategory(content: GoodsListData?, filterMap_02: HashMap<String, String>?) {
        // Resetting first keeps ids from an earlier build from carrying over, then the map
        // restores the current filter. For example, Brand "12,34" adds "12" and "34" to
        // mBrandIdSet, while an empty or missing value adds nothing.
        mCategoryAdapter.reset()
        filterMap_02?.let {
            it["Category"]?.let { categoryId ->
                mCategoryAdapter.mCategoryId = categoryId
            }

            if (!TextUtils.isEmpty(filterMap_02["Brand"])) {
                filterMap_02["Brand"]?.split(",")?.let { ids -> mCategoryAdapter.mBrandIdSet.addAll(ids) }
            }

            if (!TextUtils.isEmpty(filterMap_02["Attribute"])) {
                filterMap_02["Attribute"]?.split(",")?.let { ids -> mCategoryAdapter.mAttributeIdsSet.addAll(ids) }
            }
        }

        val list = ArrayList<ItemCategoryData>()
        // The keyword row starts hidden for each build; buildWord shows it again when it applies.
        findViewById<RecyclerView>(R.id.wordRecyclerView).visibility = View.GONE
        findViewById<View>(R.id.line).visibility = View.GONE
        // Related categories with a null id are skipped. The keyword row is offered only when at
        // least two remain, and this must follow the filter restore above because buildWord checks
        // those fields.
        if ((content?.relatedCategoryList?.size ?: 0) > 0) {
            val itemList = ArrayList<ItemSubcategory>()
            content?.relatedCategoryList?.map {
                it.categoryId?.let { categoryId ->
                    itemList.add(ItemSubcategory(categoryId, it.categoryName))
                }
            }
            list.add(ItemCategoryData(1, itemList, context.getString(R.string.filter_category)))
            if (itemList.size > 1) {
                buildWord(itemList)
            }
        }

        if ((content?.brandList?.size ?: 0) > 0) {
            val itemList = ArrayList<ItemSubcategory>()
            content?.brandList?.map {
                itemList.add(ItemSubcategory(it.brandId, it.brandName))
            }
            list.add(ItemCategoryData(2, itemList, context.getString(R.string.filter_brand)))
        }

        if ((content?.attributeList?.size ?: 0) > 0) {
            // Each attribute becomes its own type 3 section titled by its attributeName, placed
            // after the type 1 category and type 2 brand sections.
            content?.attributeList?.map { attribute ->
                val itemList = ArrayList<ItemSubcategory>()
                attribute.attributeValueList?.map {
                    itemList.add(ItemSubcategory(it.attributeValueId, it.attributeValue))
                }
                list.add(ItemCategoryData(3, itemList, attribute.attributeName))
            }
        }

        // With no sections at all, the whole header body is hidden.
        if (list.size == 0) {
            findViewById<LinearLayout>(R.id.rootViewLl).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.rootViewLl).visibility = View.VISIBLE
        }

        mCategoryAdapter.replaceData(list)
    }

    private fun buildWord(itemList: ArrayList<ItemSubcategory>) {
        // The keyword row is shown only for an unfiltered search: any restored category, brand or
        // attribute id hides it.
        if (TextUtils.isEmpty(mCategoryAdapter.mCategoryId) && mCategoryAdapter.mBrandIdSet.isEmpty() && mCategoryAdapter.mAttributeIdsSet.isEmpty()) {
            findViewById<RecyclerView>(R.id.wordRecyclerView).visibility = View.VISIBLE
            findViewById<View>(R.id.line).visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.wordRecyclerView)?.run {
                // The layout manager and adapter are set again on every call that shows the row.
                layoutManager = LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false)
                adapter = mKeyAdapter
            }

            mKeyAdapter.replaceData(itemList)
        } else {
            findViewById<RecyclerView>(R.id.wordRecyclerView).visibility = View.GONE
            findViewById<View>(R.id.line).visibility = View.GONE
        }
    }

}
