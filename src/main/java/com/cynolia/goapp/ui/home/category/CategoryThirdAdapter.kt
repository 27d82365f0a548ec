/*
 * A RecyclerView adapter for a list of CategoryItem, where each row shows the category name and
 * the image from its first attachment. The list can be null, and a null list counts as empty.
 * resetData swaps in a new list and redraws every row. One click listener, if one has been set, is
 * shared by all rows; each row's view carries its holder as its tag.
 */
package com.cynolia.goapp.ui.home.category

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CategoryItem

@SuppressLint("NotifyDataSetChanged")
class CategoryThirdAdapter(var dataList: List<CategoryItem>?) :
    RecyclerView.Adapter<CategoryThirdAdapter.VH>() {

    /**
     * The same listener instance goes on every row in onBindViewHolder, so it must be set before
     * rows bind or they keep a null listener.
     */
    private var itemCLick: View.OnClickListener? = null

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView? = null
        var name: TextView? = null

        init {
            icon = itemView.findViewById(R.id.category_photo)
            name = itemView.findViewById(R.id.category_name)
        }
    }

    /**
     * A null argument is ignored, so the current list and rows stay as they are.
     */
    fun resetData(dataList: ArrayList<CategoryItem>?) {
        dataList?.let {
            this.dataList = dataList
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_category_three, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    /**
     * List.get throws for a position outside the list; a null list returns null.
     */
    fun getItem(position: Int) = dataList?.get(position)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The holder is stored as the tag so the shared click listener can get the clicked row
        // from the view it receives.
        holder.itemView.tag = holder
        holder.itemView.setOnClickListener(itemCLick)
        holder.name?.text = dataList?.get(position)?.categoryName
        // The image is loaded only when attachment has at least one element; only element 0 is
        // used, and its URL is domain followed directly by uri.
        if (dataList?.get(position)?.attachment != null && (dataList?.get(position)?.attachment?.size
                ?: 0) > 0
        ) {
            holder.icon?.apply {
                Glide.with(holder.itemView)
                    .load("${dataList?.get(position)?.attachment?.get(0)?.domain}${dataList?.get(position)?.attachment?.get(0)?.uri}")
                    .into(this)
            }
        }
    }

    fun setItemClickListener(itemCLick: View.OnClickListener) {
        this.itemCLick = itemCLick
    }
}
