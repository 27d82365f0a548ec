/*
 * Binds top-category entries to menu cells that show a name and an image loaded from uri1, with
 * one click listener shared by all cells. Each bound view carries its VH as its tag, so the shared
 * listener can tell which cell was tapped. setItemClickListener affects only cells bound after it
 * is called.
 */
package com.cynolia.goapp.ui.home.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.HomeTopCategory
import com.cynolia.goapp.net.response.ScreenCustomize

import java.util.ArrayList

class HomeMenusAdapter(
    var dataList: ArrayList<HomeTopCategory>,
    var screenCustomize: ScreenCustomize
) : RecyclerView.Adapter<HomeMenusAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_menu, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun getItem(index: Int): HomeTopCategory {
        return dataList[index]
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var menuPic: ImageView = itemView.findViewById(R.id.home_menu_pic)
        var menuName: TextView = itemView.findViewById(R.id.home_menu_name)
    }

    /**
     * Shared by every cell and may be null, in which case binding leaves the cells with no click
     * listener.
     */
    private var itemCLick: View.OnClickListener? = null
    fun setItemClickListener(clickListener: View.OnClickListener?) {
        this.itemCLick = clickListener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The tag lets the shared listener get back from the tapped view to its holder, and from
        // there to the entry.
        holder.itemView.tag = holder
        holder.itemView.setOnClickListener(itemCLick)
        holder.menuName.text = dataList[position].categoryName
        // textcolor is parsed with Color.parseColor, which throws IllegalArgumentException for a
        // string it cannot read; when textcolor is null, the layout's own colour stays.
        if ( screenCustomize != null && screenCustomize?.textcolor != null ){
            holder.menuName.setTextColor(Color.parseColor(screenCustomize?.textcolor))
        }

        Glide.with(holder.itemView).load(dataList[position].uri1).into(holder.menuPic)
    }
}
