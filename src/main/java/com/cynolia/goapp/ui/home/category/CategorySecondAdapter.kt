/*
 * Shows second-level categories, each with a nested list of its third-level categories. Tapping a
 * third-level entry opens the goods list for that category. Every bind creates a fresh
 * CategoryThirdAdapter and its click listener for the row's nested RecyclerView.
 */
package com.cynolia.goapp.ui.home.category

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CategoryItem
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode

class CategorySecondAdapter(secList: ArrayList<CategoryItem>?) : BaseQuickAdapter<CategoryItem, BaseViewHolder>(
    R.layout.adapter_home_category_two,
    secList){

    override fun convert(holder: BaseViewHolder, item: CategoryItem) {
        val root = holder.itemView

        root.findViewById<TextView>(R.id.category_two_name)?.text = item?.categoryName

        // A null third-level list becomes an empty list, so the nested list shows nothing.
        val threeList = item?.categoryThreeList ?: listOf()
        val thirdAdapter = CategoryThirdAdapter(threeList)

        root.findViewById<RecyclerView>(R.id.category_three_rv)?.adapter = thirdAdapter
        // Expects the clicked view's tag to be a CategoryThirdAdapter.VH and looks up the entry by
        // its layoutPosition. The entry's id, the CATEGORY mode value and its name as the keyword
        // go to GoodsListActivity as extras.
        thirdAdapter.setItemClickListener(View.OnClickListener {
            ActivityUtils.startActivity(Intent(context, GoodsListActivity::class.java).apply {
                val item = thirdAdapter.getItem((it?.tag as CategoryThirdAdapter.VH).layoutPosition)
                putExtra("CategoryId", item?.categoryId)
                putExtra("LogicMode", GoodsListLogicMode.CATEGORY.value)
                putExtra("Keyword", item?.categoryName)
            })
        })
    }
}
