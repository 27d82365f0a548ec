/*
 * Shows a shopping list of goods in a RecyclerView and tracks which rows are selected, in one of
 * two modes. In NORMAL mode, selection lives in each item's isChecked field and is pushed out
 * through the listener as a modify request; in EDIT mode, it lives in the local editSelectState
 * array, indexed parallel to dataList. Row clicks are forwarded to ManifestContact.AdapterListener
 * for checking, deleting and adding to cart, or open the detail and inquiry screens. Call setData
 * or setMode before binding, because both size editSelectState to the current list.
 */
package com.cynolia.goapp.ui.home.manifest

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.ManifestModifyRequest
import com.cynolia.goapp.net.response.ManifestListGoodsItem
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.inquiry.InquiryActivity
import com.cynolia.goapp.view.DialogUtil

/**
 * dataList and listener are public vars and either may be null; a null list gives zero rows and
 * empty results from every query method.
 */
class ManifestAdapter(var dataList: ArrayList<ManifestListGoodsItem>?, var listener: ManifestContact.AdapterListener?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up each row's views once, so binding reuses them instead of searching the view tree
     * again.
     */
    class ManifestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ConstraintLayout
        var checkLayout: RelativeLayout
        var checkIcon: ImageView
        var pic: ImageView
        var picFlag: ImageView
        var goodsName: TextView
        var goodsModel: TextView
        var goodsBrand: TextView
        var goodsSku: TextView
        var goodsPackageUnit: TextView
        var marketPrice: TextView
        var vipPrice: TextView
        var goodStatus: TextView
        var addToCart: RelativeLayout
        var addInquiryPhone: RelativeLayout

        init {
            itemLayout = itemView.findViewById(R.id.layout_manifest_item)
            checkLayout = itemView.findViewById(R.id.layout_check)
            checkIcon = itemView.findViewById(R.id.manifest_checked)
            pic = itemView.findViewById(R.id.goods_pic)
            picFlag = itemView.findViewById(R.id.goods_flag)
            goodsName = itemView.findViewById(R.id.goods_name)
            goodsModel = itemView.findViewById(R.id.goods_model)
            goodsBrand = itemView.findViewById(R.id.goods_brand)
            goodsSku = itemView.findViewById(R.id.goods_sku)
            goodsPackageUnit = itemView.findViewById(R.id.goods_package_unit)
            marketPrice = itemView.findViewById(R.id.goods_market_price)
            vipPrice = itemView.findViewById(R.id.goods_vip_price)
            goodStatus = itemView.findViewById(R.id.goods_status)
            addToCart = itemView.findViewById(R.id.layout_add_cart)
            addInquiryPhone = itemView.findViewById(R.id.layout_inquiry)
        }
    }

    private var mode = ManifestMode.NORMAL  //默认查看模式
    /**
     * Per-row EDIT selection flags; index i matches dataList[i], and binding in EDIT mode requires
     * at least position+1 entries.
     */
    private var editSelectState = arrayOf<Boolean>()
    private var hasAuth = false

    //查看模式
    fun getCheckedList(): ArrayList<AddCartBean> {
        val listData = ArrayList<AddCartBean>()
        // In EDIT mode this always returns an empty list, because there the selection lives in
        // editSelectState rather than isChecked.
        if(mode == ManifestMode.NORMAL){
            dataList?.forEach {
                if(it.isChecked == 1){
                    // Checked items with a null skuId are skipped; each remaining item becomes one
                    // cart line with quantity "1", so three checked items with sku ids give three
                    // beans.
                    it.skuId?.let { skuId ->
                        val itemData = AddCartBean()
                        itemData.goodsId = skuId
                        itemData.num = "1"
                        listData.add(itemData)
                    }
                }
            }
        }
        return listData
    }

    //编辑模式
    fun getEditList(): ArrayList<String> {
        val skuIdList = ArrayList<String>()
        dataList?.let {
            // If the flag array and the list differ in size, the result is empty instead of an
            // index error; a selected item with a null skuId contributes an empty string.
            if(editSelectState.size == dataList?.size){
                for(i in it.indices){
                    if(editSelectState[i]){
                        skuIdList.add(it[i].skuId ?: "")
                    }
                }
            }
        }
        return skuIdList
    }

    fun setEditSelectAll(isChecked: Boolean){
        // Rebuilds the flags at the list's current size; nothing is notified here, so the icons
        // change only when rows are rebound.
        editSelectState = Array(dataList?.size ?: 0){
            isChecked
        }
    }

    fun getSelectCount(): Int {
        var selectCount = 0
        // EDIT counts true flags; NORMAL counts items with isChecked == 1, including unsellable
        // ones.
        if(mode == ManifestMode.EDIT){
            editSelectState.forEach {
                if(it){
                    selectCount++
                }
            }
        }else{
            dataList?.forEach {
                if(it.isChecked == 1){
                    selectCount++
                }
            }
        }
        return selectCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_manifest, parent, false)
        return ManifestViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ManifestViewHolder.
        val viewHolder = holder as ManifestViewHolder
        // Click handlers below capture this item and this position at bind time, so after the list
        // changes they act on stale data until the row is rebound.
        val itemData = dataList?.get(position)
        // Re-enabled on every bind because a recycled holder may have been disabled by an
        // unsellable row.
        viewHolder.checkIcon.isEnabled = true
        if(mode == ManifestMode.NORMAL){
            viewHolder.checkIcon.isSelected = itemData?.isChecked == 1
        }else{
            viewHolder.checkIcon.isSelected = editSelectState[position]
            if(position == 0){
                var states = ""
                editSelectState.forEach {
                    states += "$it,"
                }
            }
        }
        // Passes null instead of a URL when imgDomain is missing, so the path is never built from
        // a null domain.
        Glide.with(holder.itemView).load(if(itemData?.imgDomain != null) itemData.imgDomain + itemData.imgUrl else null).into(viewHolder.pic)
        // tagId "1" and "2" select two different badge drawables; any other value hides the badge.
        if("1" == itemData?.tagId){
            viewHolder.picFlag.visibility = View.VISIBLE
            viewHolder.picFlag.setImageResource(R.drawable.new_detail)
        }else if("2" == itemData?.tagId){
            viewHolder.picFlag.visibility = View.VISIBLE
            viewHolder.picFlag.setImageResource(R.drawable.hot_detail)
        }else{
            viewHolder.picFlag.visibility = View.GONE
        }
        viewHolder.goodsName.text = itemData?.skuName
        viewHolder.goodsBrand.text = "品牌：${itemData?.brandName ?: ""}"
        viewHolder.goodsSku.text = "订货号：${itemData?.skuCode ?: ""}"
        viewHolder.goodsModel.text = "${itemData?.modelSpecShowChineseName}：${itemData?.modelSpecShow ?: ""}"
        viewHolder.goodsPackageUnit.text = "包装：${itemData?.packageDesc ?: ""}"
        // Every branch sets the visibility of all price and action views, because a recycled
        // holder keeps whatever the previous row left behind.
        if(itemData?.goodsStatus == 1){  //可售
            viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.color_fff))
            viewHolder.goodStatus.visibility = View.GONE
            if(mode == ManifestMode.NORMAL){
                viewHolder.addToCart.visibility = View.VISIBLE
            }else{
                viewHolder.addToCart.visibility = View.GONE
            }
            val cynoliaPriceStatus = itemData.priceStatus
            // A non-zero priceStatus shows a price and keeps the mode-based cart visibility set
            // above; zero switches the row to inquiry.
            if(cynoliaPriceStatus != 0) {
                val unVipPrice = itemData.isShowPrice
                // isShowPrice 1 shows only the formatted member price; any other value shows the
                // struck-through market price plus a placeholder text from resources.
                if (unVipPrice == 1) {
                    viewHolder.marketPrice.visibility = View.GONE
                    viewHolder.vipPrice.visibility = View.VISIBLE
                    viewHolder.vipPrice.text = SpannableStringBuilder("会员价：").append(
                        StringUtil.getFormatPriceWithRMB(itemData.vipPrice),
                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    viewHolder.marketPrice.visibility = View.VISIBLE
                    viewHolder.vipPrice.visibility = View.VISIBLE
                    viewHolder.marketPrice.text = SpannableStringBuilder("市场价：").append(
                        StringUtil.getFormatPriceWithRMB(itemData.marketPrice),
                        StrikethroughSpan(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    viewHolder.vipPrice.text = SpannableStringBuilder("会员价：").append(
                        StringUtils.getString(R.string.vip_show_price),
                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                viewHolder.addInquiryPhone.visibility = View.GONE
            }else{
                viewHolder.marketPrice.visibility = View.GONE
                viewHolder.vipPrice.visibility = View.VISIBLE
                viewHolder.vipPrice.text = SpannableStringBuilder("会员价：").append(
                    "可询价",
                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Hides the cart even in NORMAL mode, leaving inquiry as the only action for this
                // row.
                viewHolder.addToCart.visibility = View.GONE
                viewHolder.addInquiryPhone.visibility = View.VISIBLE
            }
        }else{
            // Any goodsStatus other than 1 gets the grey background and hides all prices and
            // actions, showing only the status text.
            viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.color_f5f7fa))
            viewHolder.picFlag.visibility = View.GONE
            if(mode == ManifestMode.NORMAL){
                // In NORMAL mode the icon is disabled for these rows; in EDIT mode they stay
                // selectable so they can be deleted.
                viewHolder.checkIcon.isEnabled = false
            }else{
                viewHolder.checkIcon.isSelected = editSelectState[position]
            }
            viewHolder.marketPrice.visibility = View.GONE
            viewHolder.vipPrice.visibility = View.GONE
            viewHolder.goodStatus.visibility = View.VISIBLE
            viewHolder.addToCart.visibility = View.GONE
            viewHolder.addInquiryPhone.visibility = View.GONE
        }

        viewHolder.itemLayout.setOnClickListener {  //商品详情
            // The detail screen opens only in NORMAL mode, so in EDIT mode a row tap does nothing
            // here.
            if(mode == ManifestMode.NORMAL){
                val mContext = holder.itemView.context
                val intent = Intent(holder.itemView.context, GoodsDetailActivity::class.java)
                intent.putExtra("GoodsId", itemData?.skuId)
                intent.putExtra("goodsNameIntent", itemData?.skuName)
                mContext.startActivity(intent)
            }
        }
        viewHolder.itemLayout.setOnLongClickListener {
            // Works in both modes; it asks for confirmation, then deletes only this row's sku
            // through the listener.
            DialogUtil().customDialog(holder.itemView.context, "删除商品", "确定要删除选中的商品？", "取消", "删除", null, object :
                DialogUtil.DialogListener{
                override fun doEnter(view: View?) {
                    itemData?.skuId?.let { skuId ->
                        listener?.deleteManifest(arrayListOf(skuId))
                    }
                }
                override fun doCancel(view: View?) {
                }
            })
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }

        viewHolder.checkLayout.setOnClickListener {
            // unsellable goods can't be toggled in normal mode
            val canSelect = dataList?.get(position)?.goodsStatus == 0 && mode == ManifestMode.NORMAL
            if (!canSelect) {
                // The icon flips first, and its new state is what gets stored or sent.
                viewHolder.checkIcon.isSelected = !viewHolder.checkIcon.isSelected   //修改本地状态
                if(mode == ManifestMode.EDIT){
                    editSelectState[position] = viewHolder.checkIcon.isSelected
                    listener?.collectSelectList()
                }else{
                    // NORMAL mode does not touch itemData.isChecked here; the listener receives
                    // the row's usingListId with the new flag, 1 or 0, along with the position.
                    val modifyBean = ManifestModifyRequest.ManifestModifyBean()
                    modifyBean.usingListId = itemData?.usingListId
                    modifyBean.isChecked = if(viewHolder.checkIcon.isSelected) 1 else 0

                    listener?.checkManifest(position, arrayListOf(modifyBean))
                }
                // Runs in both modes so the caller can refresh its select-all state after each
                // toggle.
                listener?.isCheckAll()
            }
        }

        viewHolder.addToCart.setOnClickListener {
            // Adds a single unit of this row's sku.
            listener?.adapterAddCart(arrayListOf(AddCartBean().apply {
                goodsId = itemData?.skuId
                num = "1"
            }))
        }
        viewHolder.addInquiryPhone.setOnClickListener {  //询价
            val mContext = holder.itemView.context
            val intent = Intent(holder.itemView.context, InquiryActivity::class.java)
            intent.putExtra("goodsId", itemData?.skuId)
            // Passes the sku together with a fixed query place code.
            intent.putExtra("queryPlace", "15")
            mContext.startActivity(intent)

        }
    }

    fun setData(goodsList: ArrayList<ManifestListGoodsItem>, invite: Int?, companyAuth: Int?){
        // hasAuth is true when invite is 1 or companyAuth is 3; null counts as false for both.
        hasAuth = (invite != null && invite == 1) || (companyAuth != null && companyAuth == 3)
        dataList = goodsList
        // A new list always starts with nothing selected in EDIT mode.
        editSelectState = Array(goodsList.size){
            false
        }
    }

    fun setMode(dataMode: ManifestMode){
        // Every mode switch clears the EDIT selection, so entering EDIT twice does not keep
        // earlier picks.
        mode = dataMode
        editSelectState = Array(dataList?.size ?: 0){
            false
        }
    }
    
    fun isCheckAll(): Boolean {
        var isCheckAll = true
        // EDIT mode is all-checked only when the list is non-empty and every flag is true.
        if(mode == ManifestMode.EDIT){
            editSelectState.forEach {
                if(!it){
                    isCheckAll = false
                }
            }
            if(editSelectState.isEmpty()){
                isCheckAll = false
            }
        }else{
            dataList?.forEach {
                // NORMAL mode ignores unsellable rows: with one checked sellable item and one
                // unchecked item of goodsStatus 0, the result is true; an isChecked value other
                // than 0 is never treated as unchecked.
                if (it.isChecked == 0 && it.goodsStatus == 1) {
                    isCheckAll = false
                }
            }
            // An empty list gives false, so the select-all control never shows as checked with no
            // rows.
            if(dataList?.isEmpty() == true){
                isCheckAll = false
            }
        }
        return isCheckAll
    }
}
