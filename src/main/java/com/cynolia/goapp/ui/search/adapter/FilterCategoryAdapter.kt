/*
 * Drives the search-result filter bar: each row is a top-level filter, and tapping it opens a
 * CustomPopWindow whose grid lists that row's subcategories. The grid uses one of two inner
 * adapters, chosen by filterType: 1 is single choice, and 2 and 3 are multiple choice. Choices
 * build up in the shared fields mCategoryId, mBrandIdSet, mBrandNameSet and mAttributeIdsSet.
 * mHashMap keeps, per row name, the chosen names that getItemName shows on the row in place of its
 * title. Each choice posts RefreshGoodNumEvent, updateGoodsNum writes a count into the open popup,
 * and the confirm and reset buttons post FilterSearchEvent with the current state.
 */
package com.cynolia.goapp.ui.search.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.FilterSearchEvent
import com.cynolia.goapp.constant.RefreshGoodNumEvent
import com.cynolia.goapp.view.MaxHeightRecyclerView
import com.cynolia.goapp.view.search.ItemCategoryData
import com.cynolia.goapp.view.search.ItemSubcategory

import org.greenrobot.eventbus.EventBus

/**
 * Describe：搜索商品筛选的 一级分类adapter
 */
class FilterCategoryAdapter(@LayoutRes var layoutRes: Int) : BaseQuickAdapter<ItemCategoryData, BaseViewHolder>(layoutRes) {
    /**
     * Rebuilt on every row tap, so the dismiss, shadow and confirm handlers act on the most recent
     * popup.
     */
    var mSortPopWindow: CustomPopWindow? = null
    /**
     * Adapter position of the row whose popup is open; -1 means none, and the popup's dismiss
     * listener sets it back.
     */
    private var mCategorySelectedPosition = -1
    /**
     * Last count passed to updateGoodsNum, kept so a newly built popup shows it before a new count
     * arrives.
     */
    private var mGoodsNum: String = "0"
    /**
     * Keyed by top-level row name; the value holds the chosen subcategory names shown as that
     * row's label. While it is null, nothing is recorded and every row shows its own name.
     */
    var mHashMap: HashMap<String, HashSet<String>>? = null

    /**
     * An empty string means no category is chosen; the single-choice adapter compares this with
     * item ids to mark the checked entry.
     */
    var mCategoryId: String = "" //当前选中的二级分类id
    /**
     * Brand ids chosen in filterType 2 popups. mBrandNameSet holds their names, and that same set
     * object is stored in mHashMap as the brand row's label set.
     */
    var mBrandIdSet = HashSet<String>()
    var mBrandNameSet = HashSet<String>()
    /**
     * Attribute ids from every filterType 3 row share this one set, while their names are kept per
     * row in mHashMap.
     */
    var mAttributeIdsSet = HashSet<String>()
    /**
     * Points at the confirm label of the most recently built popup, which is the one
     * updateGoodsNum writes to.
     */
    private var sureGoodNumTv: TextView? = null


    /**
     * A tap inflates a fresh popup layout and wires it through handleListView before the window is
     * built. That order matters because handleListView sets sureGoodNumTv, which updateGoodsNum
     * then fills with the last known count.
     */
    override fun convert(holder: BaseViewHolder, item: ItemCategoryData) {
        holder.itemView.setOnClickListener {
            mCategorySelectedPosition = holder.adapterPosition
            val contentView = LayoutInflater.from(context).inflate(R.layout.pop_filter_searchg_good, null)
            handleListView(contentView, item.filterType, item.subcategoryList, item.name)

            mSortPopWindow = CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .enableOutsideTouchableDissmiss(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .setOnDissmissListener {
                    // Clearing the open position and rebinding every row restores the normal arrow
                    // and background and refreshes the labels from mHashMap.
                    mCategorySelectedPosition = -1
                    notifyDataSetChanged()
                }
                .create()
            updateGoodsNum(mGoodsNum)
            // Marks the tapped row as open at once, without waiting for a rebind.
            holder.itemView.findViewById<LinearLayout>(R.id.itemLayout)
                .setBackgroundResource(R.drawable.bg_search_selected)
            holder.itemView.findViewById<TextView>(R.id.filterArrowTv)
                .setText(R.string.fonts_filter_up)

            //展示 popWindow
            mSortPopWindow?.showAsDropDown((it))
        }

        // Each bind repeats the open or closed look, so a recycled view matches
        // mCategorySelectedPosition.
        if (mCategorySelectedPosition == holder.adapterPosition) {
            //状态 selected
            holder.itemView.findViewById<LinearLayout>(R.id.itemLayout)
                .setBackgroundResource(R.drawable.bg_search_selected)
            holder.itemView.findViewById<TextView>(R.id.filterArrowTv)
                .setText(R.string.fonts_filter_up)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.itemLayout)
                .setBackgroundResource(R.drawable.bg_search_normal)
            holder.itemView.findViewById<TextView>(R.id.filterArrowTv)
                .setText(R.string.fonts_filter_down)

        }
        // Requires a non-null item name, because the row label is looked up in mHashMap under that
        // name.
        getItemName(item.name!!, holder.itemView.findViewById(R.id.filterArrowTv), holder.itemView.findViewById(R.id.brandNameTv))
    }

    /**
     * 更新 筛选后的标签  修改状态
     */
    private fun getItemName(itemName: String, arrowText: TextView, itemText: TextView) {
        // A missing map, a missing entry and an empty set all count as nothing chosen.
        val brandNameHashSet: HashSet<String>? = mHashMap?.let { it[itemName] }
        if (brandNameHashSet == null || brandNameHashSet.isEmpty()) {
            //没有选中
            arrowText.visibility = View.VISIBLE
            itemText.text = itemName
            itemText.setTextColor(ContextCompat.getColor(context, R.color.color_333))
        } else {
            //有选中
            arrowText.visibility = View.GONE
            // Joins the names with "、" and then drops the trailing one: {"A","B"} builds "A、B、"
            // and becomes "A、B". The order follows HashSet iteration.
            var brandNames = ""
            if (brandNameHashSet != null) {
                for (str in brandNameHashSet) {
                    brandNames += "$str、"
                }
            }
            if (!TextUtils.isEmpty(brandNames)) {
                brandNames = brandNames.substring(0, brandNames.length - 1)
            }
            itemText.text = brandNames
            itemText.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff))
        }

    }

    /**
     * 更新 已选中的标签名
     */
    fun updateHashMap(hashMap: HashMap<String, HashSet<String>>) {
        // Stores the given map object itself, so later edits made through either reference are
        // seen by both.
        this.mHashMap = hashMap
    }


    /**
     * 重置筛选条件
     */
    fun reset() {
        // Clears the chosen ids and brand names in place. Because the brand name set is also held
        // in mHashMap, the brand row's label set empties too.
        mCategoryId = ""
        mBrandIdSet.clear()
        mBrandNameSet.clear()
        mAttributeIdsSet.clear()
    }

    /**
     * 重置已选中的标签名
     */
    fun resetName() {
        // reset leaves mHashMap alone, so the reset button calls both methods.
        mHashMap?.clear()
    }

    /**
     * @param goodsNum 商品数量
     */
    fun updateGoodsNum(goodsNum: String) {
        mGoodsNum = goodsNum
        // For example, "12" shows as "(12件商品)".
        sureGoodNumTv?.text = "($goodsNum" + "件商品)"
    }

    fun getAttributeIds() {
    }

    /**
     * @param itemName 一级标签
     * @param filterType 标签类型
     * @param subcategoryList 二级标签列表
     */
    private fun handleListView(
        contentView: View,
        filterType: Int,
        subcategoryList: List<ItemSubcategory?>,
        itemName: String?
    ) {
        // Called once per popup. The two sub-adapters are single instances reused across popups,
        // so their data and itemName are replaced here each time.
        val recylerView = contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
        // 阴影部分 点击事件
        contentView.findViewById<View>(R.id.shadowLayout).setOnClickListener {
            // A tap on the shaded area outside the list closes the popup through onDismiss.
            mSortPopWindow?.onDismiss()
        }
        //条目 布局 GridLayoutManager
        recylerView.layoutManager = GridLayoutManager(context, 2)

        sureGoodNumTv = contentView.findViewById<TextView>(R.id.sureGoodNumTv)
        //添加 确认按钮 点击事件
        contentView.findViewById<View>(R.id.sureLayout)?.run {
            setOnClickListener {
                // Confirming a category choice drops the brand and attribute ids and every row
                // label except this row's. This row's entry is kept, or created if absent, so its
                // label survives.
                if (filterType == 1) {
                    mBrandIdSet.clear()
                    mBrandNameSet.clear()
                    mAttributeIdsSet.clear()
                    var hashSet: HashSet<String>? = mHashMap?.let { it[itemName] }
                    if (hashSet == null) {
                        hashSet = hashSetOf()
                    }
                    mHashMap?.clear()
                    mHashMap?.put(itemName!!, hashSet)
                }
                // Posted for every filterType, carrying the current shared state.
                EventBus.getDefault().post(FilterSearchEvent(false, mCategoryId, mBrandIdSet, mAttributeIdsSet))
                mSortPopWindow?.onDismiss()
            }
        }


        // Reset clears the ids and labels and posts both events with the empty state, with the
        // FilterSearchEvent flag set to true. It then rebinds both grids so their checkboxes
        // clear.
        contentView.findViewById<TextView>(R.id.resetTv).setOnClickListener {
            reset()
            resetName()
            EventBus.getDefault().post(RefreshGoodNumEvent(mCategoryId, mBrandIdSet, mAttributeIdsSet))
            EventBus.getDefault().post(FilterSearchEvent(true, mCategoryId, mBrandIdSet, mAttributeIdsSet))
            mSubcategoryMultipleAdapter.notifyDataSetChanged()
            mSubcategorySingleAdapter.notifyDataSetChanged()
        }

        // Any other filterType leaves the grid without a new adapter.
        when (filterType) {
            1 -> {
                recylerView.adapter = mSubcategorySingleAdapter
                mSubcategorySingleAdapter.replaceData(subcategoryList.filterNotNull())
                mSubcategorySingleAdapter.itemName = itemName!!
            }
            2, 3 -> {
                recylerView.adapter = mSubcategoryMultipleAdapter
                mSubcategoryMultipleAdapter.replaceData(subcategoryList.filterNotNull())
                mSubcategoryMultipleAdapter.filterType = filterType
                mSubcategoryMultipleAdapter.itemName = itemName!!
            }

        }


    }


    /**
     * Describe：多选类型的 filterType 是2（品牌）或3（属性）  二级标签的 adapter
     */
    private val mSubcategoryMultipleAdapter = object : BaseQuickAdapter<ItemSubcategory, BaseViewHolder>(R.layout.item_search_sub_category) {
        // Set by handleListView to 2 or 3; it decides which id set a check toggles.
        var filterType = 1
        var itemName = ""
        override fun convert(holder: BaseViewHolder, item: ItemSubcategory) {
            holder.run {
                // Checked state is worked out from the shared id sets on every bind, not stored on
                // the view.
                if (mBrandIdSet.contains(item.id) || mAttributeIdsSet.contains(item.id)) {
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isChecked = true
                    itemView.findViewById<CheckBox>(R.id.categoryChBox)
                        .setTextColor(ContextCompat.getColor(context, R.color.blue_light))
                } else {
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isChecked = false
                    itemView.findViewById<CheckBox>(R.id.categoryChBox)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_333))
                }
                itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.name

                itemView.findViewById<CheckBox>(R.id.categoryChBox).setOnCheckedChangeListener { buttonView, isChecked ->
                    //这里判断是否是用户的点击事件，因为recyclerview防止复用的关系
                    if (buttonView.isPressed) {
                        when (filterType) {
                            2 -> {
                                //品牌
                                if (isChecked) {
                                    item.id?.let { mBrandIdSet.add(it) }
                                    item.name?.let { mBrandNameSet.add(it) }

                                } else {
                                    mBrandIdSet.remove(item.id)
                                    mBrandNameSet.remove(item.name)
                                }

                                if (!TextUtils.isEmpty(itemName)) {
                                    // Stores mBrandNameSet itself, so later brand toggles update
                                    // this label set directly.
                                    mHashMap?.put(itemName, mBrandNameSet)
                                }
                            }
                            3 -> {
                                //属性
                                var hashSet: HashSet<String>? = mHashMap?.let { it[itemName] }
                                if (hashSet == null) {
                                    hashSet = hashSetOf()
                                }
                                if (isChecked) {
                                    item.id?.let { mAttributeIdsSet.add(it) }
                                    item.name?.let { hashSet.add(it) }
                                } else {
                                    mAttributeIdsSet.remove(item.id)
                                    hashSet.remove(item.name)
                                }
                                if (!TextUtils.isEmpty(itemName)) {
                                    mHashMap?.put(itemName, hashSet)
                                }
                            }
                        }

                        //通知刷新商品数量
                        EventBus.getDefault().post(RefreshGoodNumEvent(mCategoryId, mBrandIdSet, mAttributeIdsSet))
                        // The rebind is posted to the item view's queue, so it runs after this
                        // checked-change callback returns.
                        itemView.findViewById<LinearLayout>(R.id.item).post {
                            // 在此执行需要延迟的动作，例如更新UI
                            notifyDataSetChanged()
                        }

                    }
                }
            }
        }
    }


    /**
     * Describe：单选类型的 filterType 是1  二级标签的 adapter
     */
    private val mSubcategorySingleAdapter = object : BaseQuickAdapter<ItemSubcategory, BaseViewHolder>(R.layout.item_search_single_sub_category) {
        // handleListView does not assign this, so it keeps its initial 1 and the category branch
        // below runs.
        var filterType = 1
        var itemName = ""
        override fun convert(holder: BaseViewHolder, item: ItemSubcategory) {
            holder.run {
                if (mCategoryId == item.id) {
                    // The chosen entry is made non-clickable so tapping it again cannot uncheck
                    // it; a choice is replaced only by picking another entry.
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isClickable = false
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isChecked = true
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).setTextColor(ContextCompat.getColor(context, R.color.blue_light))
                } else {
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isClickable = true
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).isChecked = false
                    itemView.findViewById<CheckBox>(R.id.categoryChBox).setTextColor(ContextCompat.getColor(context, R.color.color_333))
                }
                itemView.findViewById<CheckBox>(R.id.categoryChBox).text = item.name
                itemView.findViewById<CheckBox>(R.id.categoryChBox).setOnCheckedChangeListener { buttonView, isChecked ->
                    //这里判断是否是用户的点击事件，因为recyclerview防止复用的关系
                    if (isChecked && buttonView.isPressed) {
                        var hashSet: HashSet<String>? = mHashMap?.let { it[itemName] }
                        if (hashSet == null) {
                            hashSet = hashSetOf()
                        }
                        // Clearing leaves exactly one name in the row's label set, matching the
                        // single choice.
                        hashSet.clear()
                        //分类
                        if (filterType == 1) {
                            item.id?.let { mCategoryId = it }
                            item.name?.let { hashSet.add(it) }

                            if (!TextUtils.isEmpty(itemName)) {
                                mHashMap?.put(itemName, hashSet)
                            }
                        }
                        // Brand and attribute sets are sent as null here, unlike in the
                        // multiple-choice adapter.
                        EventBus.getDefault().post(RefreshGoodNumEvent(mCategoryId, null, null))
                        itemView.findViewById<LinearLayout>(R.id.item).post {
                            notifyDataSetChanged()
                        }
                    }
                }

            }
        }
    }


}
