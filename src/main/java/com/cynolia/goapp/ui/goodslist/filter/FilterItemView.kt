/*
 * Builds one titled filter section: a two-column grid of category, brand or attribute options, a
 * text line naming the current picks, and an arrow that toggles between the collapsed and expanded
 * list. On construction, initFilterMap seeds checkedMap from the comma-separated default ids
 * before the adapter exists, so the adapter gets the final defSelectPos. Each item click then
 * updates checkedMap, notifies categoryClick and refreshes the summary text. checkedMap is the
 * shared state: setFilterTextValue turns it into names and getFilterIds turns it into ids for the
 * adapter.
 */
package com.cynolia.goapp.ui.goodslist.filter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.goapp.R
import com.cynolia.goapp.model.goodslist.filter.GoodsListFilterType
import com.cynolia.goapp.net.response.CategoryItem
import com.cynolia.goapp.net.response.GoodsListAttributeValue
import com.cynolia.goapp.net.response.GoodsListBrand

/**
 * T limits items to filter types; the click and summary code handles CategoryItem, GoodsListBrand
 * and GoodsListAttributeValue and ignores any other type.
 */
class FilterItemView<T : GoodsListFilterType> : ConstraintLayout {
    var adapter: FilterItemAdapter<T>? = null
    var filterTitle: TextView? = null
    var filterValue: TextView? = null
    var filterArrow: TextView? = null
    var filterList: RecyclerView? = null
    var isShowMore = false
    /**
     * Keys are item ids and values are the checked items. It is null until initFilterMap runs,
     * which happens inside the constructor.
     */
    var checkedMap: HashMap<String, GoodsListFilterType>? = null
    private var categoryClick: ((T) -> Unit)? = null
    val filterType: String

    /**
     * Delegates with defSelectPos -1, so the whole view is built before categoryClick is assigned.
     * This is fine because the click listener reads categoryClick only when a click happens.
     */
    constructor(
        context: Context,
        filterType: String,
        title: String,
        dataList: ArrayList<T>,
        defaultFilter: String?,
        categoryClick: ((T) -> Unit)?
    ) : this(context, filterType, title, dataList, defaultFilter, -1) {
        this.categoryClick = categoryClick
    }

    constructor(
        context: Context,
        filterType: String,
        title: String,
        dataList: ArrayList<T>,
        defaultFilter: String?,
        defSelectPos: Int = -1
    ) : super(context) {
        // Property initializers run before this body, so these assignments overwrite the default
        // -1 and null.
        this.defSelectPos = defSelectPos
        this.filterType = filterType
        this.title = title
        this.dataList = dataList
        this.defaultFilter = defaultFilter
        onCreateView()
        onViewCreated()
    }

    var title: String? = null
    val dataList: ArrayList<T>
    val defaultFilter: String?

    private fun onCreateView() {
        // Fills the parent in both directions; a container that adds this view with its own params
        // replaces these.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val view = LayoutInflater.from(context).inflate(R.layout.view_filter_item, this, true)
        filterTitle = view.findViewById(R.id.filter_title)
        filterValue = view.findViewById(R.id.filter_value)
        filterArrow = view.findViewById(R.id.filter_arrow)
        filterList = view.findViewById(R.id.filter_list)
    }

    private fun onViewCreated() {
        title?.let { filterTitle?.text = it }
        // Two columns, so the six-item threshold below is three rows.
        filterList?.layoutManager = GridLayoutManager(context, 2)
        //初始化默认值
        initFilterMap()
        // Must follow initFilterMap, which may raise defSelectPos above the value passed to the
        // constructor.
        this.adapter = FilterItemAdapter(dataList, defaultFilter, defSelectPos)
        filterList?.adapter = adapter

        // Elvis binds tighter than <=, so this reads (size ?: 0) <= 6. A list of 6 or fewer items
        // has no arrow, and 7 or more shows it.
        if (adapter?.dataList?.size ?: 0 <= 6) {
            filterArrow?.visibility = View.GONE
        } else {
            filterArrow?.visibility = View.VISIBLE
        }
        filterArrow?.setOnClickListener {
            isShowMore = !isShowMore
            if (isShowMore) {
                filterArrow?.setText(R.string.fonts_filter_up)
            } else {
                filterArrow?.setText(R.string.fonts_filter_down)
            }

            // Passes the currently selected ids so the adapter can keep the picks checked when it
            // changes how many items it shows.
            adapter?.isShowMore(isShowMore, getFilterIds())
        }

        // The adapter is expected to tag each clicked view with its VH, and the clicked view must
        // be a CheckBox, or these casts throw.
        adapter?.setItemClickListener { itemView ->
            val vh = itemView.tag as FilterItemAdapter.VH
            val data = adapter?.dataList?.get(vh.layoutPosition)
            val checked = (itemView as CheckBox).isChecked
            when (data) {
                is CategoryItem -> {
                    // Categories are single-select: earlier picks are dropped and the adapter is
                    // told which id is now checked.
                    checkedMap?.clear()
                    checkedMap?.put(data.categoryId ?: "", data)
                    categoryClick?.invoke(data as T)

                    adapter?.setDefaultCheckedValue(data.categoryId)
                }
                is GoodsListBrand -> {
                    // Brands are multi-select: the checkbox state decides whether the id is added
                    // or removed, and isChecked on the item mirrors it.
                    if (checked) {
                        checkedMap?.put(data.brandId ?: "", data)
                    } else {
                        checkedMap?.remove(data.brandId)
                    }
                    data.isChecked = checked
                    categoryClick?.invoke(data as T)
                }
                is GoodsListAttributeValue -> {
                    // Attribute values follow the same multi-select rule as brands, keyed by
                    // attributeValueId.
                    if (checked) {
                        checkedMap?.put(data.attributeValueId ?: "", data)
                    } else {
                        checkedMap?.remove(data.attributeValueId)
                    }
                    data.isChecked = checked
                    categoryClick?.invoke(data as T)
                }
            }
            // Runs after every click, including a click whose item matched none of the three
            // types.
            setFilterTextValue()
        }
    }

    /**
     * Joins the display names of all checked items. For picked brands "A" and "B" the result is
     * "A, B". The order follows HashMap iteration, not click order.
     */
    private fun setFilterTextValue() {
        var textValue = ""
        if (checkedMap != null) {
            for ((_, value) in checkedMap!!) {
                when (value) {
                    is CategoryItem -> {
                        val item = value as CategoryItem
                        textValue += "${item.categoryName}, "
                    }
                    is GoodsListBrand -> {
                        val item = value as GoodsListBrand
                        textValue += "${item.brandName}, "
                    }
                    is GoodsListAttributeValue -> {
                        val item = value as GoodsListAttributeValue
                        textValue += "${item.attributeValue}, "
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(textValue)) {
            // drop the trailing ", " separator
            textValue = textValue.substring(0, textValue.length - 2)
        }

        // An empty map gives an empty string, which clears the summary.
        filterValue?.text = textValue
    }

    /**
     * Index passed to the adapter as the default selection. -1 means nothing is selected yet.
     */
    var defSelectPos: Int = -1

    /**
     * Runs only once, while checkedMap is still null. Each id in defaultFilter is matched against
     * every item in dataList, and matches are stored under that id.
     */
    private fun initFilterMap() {
        if (checkedMap == null) {
            checkedMap = HashMap()
            defaultFilter?.let { default ->
                if (default.contains(",")) {
                    val ids = default.split(",")
                    for (id in ids) {
                        dataList.let { data ->
                            for ((i, item) in data.withIndex()) {
                                when (item) {
                                    is CategoryItem -> {
                                        if (item.categoryId == id) {
                                            checkedMap?.put(id, item)
                                            // Keeps the largest matching index. For defaults "3,7"
                                            // matching items at indexes 1 and 4, starting from -1,
                                            // defSelectPos ends at 4. A larger value passed in,
                                            // such as 5, stays unchanged.
                                            if (defSelectPos <= i) {
                                                defSelectPos = i
                                            }
                                        }
                                    }
                                    is GoodsListBrand -> {
                                        if (item.brandId == id) {
                                            checkedMap?.put(id, item)
                                            if (defSelectPos <= i) {
                                                defSelectPos = i
                                            }
                                        }
                                    }
                                    is GoodsListAttributeValue -> {
                                        if (item.attributeValueId == id) {
                                            checkedMap?.put(id, item)
                                            if (defSelectPos <= i) {
                                                defSelectPos = i
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    //默认选中
                    dataList.let { data ->
                        for ((index, item) in data.withIndex()) {
                            when (item) {
                                is CategoryItem -> {
                                    if (item.categoryId == default) {
                                        checkedMap?.put(default, item)
                                        if (defSelectPos <= index) {
                                            defSelectPos = index
                                        }
                                    }
                                }
                                is GoodsListBrand -> {
                                    if (item.brandId == default) {
                                        checkedMap?.put(default, item)
                                        if (defSelectPos <= index) {
                                            defSelectPos = index
                                        }
                                    }
                                }
                                is GoodsListAttributeValue -> {
                                    if (item.attributeValueId == default) {
                                        checkedMap?.put(default, item)
                                        if (defSelectPos <= index) {
                                            defSelectPos = index
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only runs when defaultFilter is non-null, so the summary shows the default picks
                // before any click.
                setFilterTextValue()
            }
        }
    }

    /**
     * Comma-joins the ids of the checked items without spaces, for example "12,34", and returns an
     * empty string when nothing is checked. The order follows HashMap iteration.
     */
    fun getFilterIds() : String {
        var ids = ""
        if (checkedMap != null) {
            for ((_, value) in checkedMap!!) {
                when (value) {
                    is CategoryItem -> {
                        val item = value as CategoryItem
                        ids += "${item.categoryId},"
                    }
                    is GoodsListBrand -> {
                        val item = value as GoodsListBrand
                        ids += "${item.brandId},"
                    }
                    is GoodsListAttributeValue -> {
                        val item = value as GoodsListAttributeValue
                        ids += "${item.attributeValueId},"
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(ids)) {
            // Strips the single trailing comma that the loop appends after the last id.
            ids = ids.substring(0, ids.length - 1)
        }
        return ids
    }
}
