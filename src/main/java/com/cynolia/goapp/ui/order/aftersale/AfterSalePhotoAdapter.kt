package com.cynolia.goapp.ui.order.aftersale

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cynolia.goapp.R

class AfterSalePhotoAdapter(var dataList: kotlin.collections.ArrayList<String>) : RecyclerView.Adapter<AfterSalePhotoAdapter.VH>() {

    private var itemClick: View.OnClickListener? = null
    private var itemDeleteClick: View.OnClickListener? = null

    fun setOnItemClickListener(itemClick: View.OnClickListener?) {
        this.itemClick = itemClick
    }

    fun setOnItemDeleteClickListener(itemDeleteClick: View.OnClickListener?) {
        this.itemDeleteClick = itemDeleteClick
    }

    // Puts the path into the first empty slot and appends a new empty "add" slot while below the limit
    fun setData(filePath: String) {
        if (!TextUtils.isEmpty(filePath)) {
            // The list must already hold an empty entry here; the path replaces the first one
            // found.
            val i = dataList.indexOfFirst { TextUtils.isEmpty(it) }
            dataList[i] = filePath
            // For example, filling a slot in a 5-entry list appends a sixth, empty entry; a
            // 6-entry list gets no new slot.
            if (dataList.size < 6) dataList.add("")

            notifyDataSetChanged()
        }
    }

    fun removeData(position: Int) {

        // The list never shrinks below one entry; a sole remaining photo is blanked back into the
        // empty add slot. Removing from six entries brings the hidden add slot back, so five rows
        // stay and all are redrawn.
        if (dataList.size > 1) {
            dataList.removeAt(position)
            if (dataList.size == 5) notifyDataSetChanged() else notifyItemRemoved(position)
        } else {
            dataList[position] = ""
            notifyDataSetChanged()
        }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.after_sale_photo)
        val delete: TextView = itemView.findViewById(R.id.after_sale_photo_delete)

    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_after_sale_photo, parent, false)

        return VH(view)
    }

    override fun getItemCount(): Int {
        // At 6 entries only the first 5 are shown, so the trailing empty add slot is hidden once
        // five photos exist.
        return if (dataList.size < 6) dataList.size else 5
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The holder is stored as the tag so the shared listeners can find which item was clicked.
        holder.itemView.tag = holder;
        holder.itemView.setOnClickListener(itemClick)
        // An empty entry shows the add image with its delete control hidden but still taking
        // space.
        if (TextUtils.isEmpty(dataList[position])) {
            holder.delete.visibility = View.INVISIBLE
            Glide.with(holder.itemView)
                .load(R.drawable.img_add)
                .into(holder.image)

        } else {
            holder.delete.visibility = View.VISIBLE
            Glide.with(holder.itemView)
                .load(dataList[position])
                .into(holder.image)
        }

        holder.delete.tag = holder
        holder.delete.setOnClickListener(itemDeleteClick)
    }
}
