/*
 * Adapter for the home page's category sections. Each row binds a title, a Flexbox of sub-category
 * chips rebuilt on each bind, and a two-column grid of goods backed by a new HomeGoodsAdapter.
 * Tapping the title posts EventBus events that switch the home tab to the category page for that
 * category code. Tapping a chip starts GoodsListActivity in CATEGORY mode for that sub-category.
 * Binding also updates hasMore and the adapter field from whichever row bound last.
 */
package com.cynolia.goapp.ui.home.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.constant.HomeTabChangeParamsEvent
import com.cynolia.goapp.net.response.HomeCategoryData
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode

import org.greenrobot.eventbus.EventBus

class HomeCategoryAdapter(var dataList: ArrayList<HomeCategoryData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemCLick: View.OnClickListener? = null
    /**
     * Holds the goods adapter of the row bound most recently; each bind overwrites it.
     */
    private var adapter: HomeGoodsAdapter? = null
    /**
     * Set from nextCategoryId during binding: "-1" gives false, and any other non-null value, e.g.
     * "12", gives true.
     */
    private var hasMore: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_home_category, parent, false)
        return NormalViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder only ever creates NormalViewHolder, so this check always passes here.
        if (holder is NormalViewHolder) {
            holder.run {
                title.text = dataList[position].nowCategoryName
                // The lambda captures position and reads dataList at click time, so a null
                // nowOldCategoryCode at that moment does nothing.
                title.setOnClickListener {
                    dataList[position].nowOldCategoryCode?.apply {
                        goToCategory(
                            holder.itemView.context,
                            this
                        )
                    }
                }
                dataList[position].subCategoryList?.apply {
                    holder.categoryEnumLayout.run {
                        // Recycled holders still contain chips from their previous row; without
                        // clearing, chips from several rows would pile up.
                        removeAllViews()
                        val count = size
                        for (i in 0 until count) {
                            // Each chip is inflated without a parent, so the FlexboxLayout applies
                            // its own layout params in addView.
                            val enumTV = LayoutInflater.from(holder.itemView.context)
                                .inflate(R.layout.view_home_category_enum, null) as TextView
                            enumTV.text = this@apply[i].categoryName
                            enumTV.setOnClickListener {
                                goToSearch(
                                    holder.itemView.context,
                                    this@apply[i].categoryCode
                                )
                            }
                            addView(enumTV)
                        }
                    }
                }
                dataList[position].categoryGoodsList?.apply {
                    holder.goodsEnumLayout.run {
                        // A new manager and adapter are made on every bind, so a recycled row
                        // never shows the previous row's goods.
                        layoutManager = GridLayoutManager(holder.itemView.context, 2)
                        this@HomeCategoryAdapter.adapter =
                            HomeGoodsAdapter(this@apply, dataList[position].loginStatus)
                        this.adapter = this@HomeCategoryAdapter.adapter
                    }
                }
                // A null nextCategoryId leaves hasMore as it was.
                dataList[position].nextCategoryId?.apply {
                    hasMore = !this.equals("-1")
                }
            }
        }

    }

    fun setItemClickListener(itemCLick: View.OnClickListener?) {
        this.itemCLick = itemCLick
    }

    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView =
            itemView.findViewById(R.id.home_category_title)
        var categoryEnumLayout: FlexboxLayout =
            itemView.findViewById(R.id.home_category_enum_layout)
        var goodsEnumLayout: RecyclerView =
            itemView.findViewById(R.id.home_goods_enum_layout)
    }

    /**
     * Posts the tab switch, named by the home_tab2 string, before the event that carries the
     * Category target and the code. A null id posts nothing.
     */
    private fun goToCategory(ctx: Context, categoryId: String?) {
        categoryId?.apply {
            EventBus.getDefault().post(HomeTabChangeEvent().apply {
                tabName = ctx.getString(R.string.home_tab2)
            })
            EventBus.getDefault().post(
                HomeTabChangeParamsEvent(
                    HomeTabChangeEvent.TargetEnum.Category,
                    this
                )
            )
        }
    }

    /**
     * Passes the id under "CategoryId" and GoodsListLogicMode.CATEGORY.value under "LogicMode". A
     * null id starts nothing.
     */
    private fun goToSearch(ctx: Context, categoryId: String?) {
        categoryId?.apply {
            ctx.startActivity(
                Intent(ctx, GoodsListActivity::class.java).apply {
                    putExtra("CategoryId", categoryId)
                    putExtra("LogicMode", GoodsListLogicMode.CATEGORY.value)
                }
            )
        }
    }
}
