/*
 * Shows the first-level category list with one selected row highlighted: that row shows its flag
 * view and white text, and the others hide the flag and use black text. One shared listener
 * handles all clicks. It finds the tapped row's holder through the item view's tag, which
 * onBindViewHolder sets. The selection changes only through setSelectedItemPosition, which rebinds
 * every row.
 */
package com.cynolia.goapp.ui.home.category

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CategoryItem

import org.jetbrains.anko.textColor

class CategoryFirstAdapter(dataList: ArrayList<CategoryItem>) :
    RecyclerView.Adapter<CategoryFirstAdapter.VH>() {

    private var itemCLick: View.OnClickListener? = null

    /**
     * Starts at 0, so the first row is highlighted before any click. An index outside the list
     * highlights no row.
     */
    private var selectedPosition: Int = 0

    var dataList: ArrayList<CategoryItem>? = dataList

    class VH(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {

        var flag: android.view.View? = itemView.findViewById(R.id.category_selected_flag)

        var name: TextView? = itemView.findViewById(R.id.category_name)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_category_first, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    fun getItem(position: Int): CategoryItem?{
        // Returns null only when dataList is null; a position outside a set list throws.
        return dataList?.get(position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {

        // Stores the holder as the tag so the shared click listener can read its layoutPosition.
        holder.itemView.tag = holder
        holder.itemView.setOnClickListener(itemCLick)

        if (selectedPosition == position) {
            holder.flag?.visibility = android.view.View.VISIBLE
            holder.name?.textColor = Color.WHITE
        } else {
            holder.flag?.visibility = android.view.View.GONE
            holder.name?.textColor = Color.BLACK
        }

        holder.name?.text = dataList?.get(position)?.categoryName
    }

    fun setSelectedItemPosition(position: Int) {
        this.selectedPosition = position
        // Rebinds every row because both the old and the new selected rows change how they look.
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemCLick: View.OnClickListener){
        this.itemCLick = itemCLick
    }

}
