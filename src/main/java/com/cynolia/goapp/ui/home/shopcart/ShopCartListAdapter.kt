/*
 * Binds a RecyclerView list that mixes shopping-cart rows, an empty-cart placeholder, a history
 * title and browsing-history grid cells, picking the view type and layout from the runtime class
 * of each CartDaddy entry. Cart rows take their background, checkbox state, price text, quantity
 * editor and stock or sold-out hints from CartItem fields. Quantity edits go to the server through
 * CartGoodsNumEditRequest, and a CartPriceRefreshEvent is posted when one succeeds. resetData
 * installs a new list and starts a one-second CountDownTimer that counts down upcoming-activity
 * items and refreshes only their timer text through payload binds; cancelTimer stops it. setMode
 * switches between NORMAL and EDIT, which changes the item count and which rows can be selected.
 */
package com.cynolia.goapp.ui.home.shopcart

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.StringUtil
import com.bese.util.TimeUtil
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CartPriceRefreshEvent
import com.cynolia.goapp.constant.CartRefreshEvent
import com.cynolia.goapp.model.shopcart.type.CartEmpty
import com.cynolia.goapp.model.shopcart.type.CartHistoryTitle
import com.cynolia.goapp.net.request.CartEditGoodsBean
import com.cynolia.goapp.net.request.CartGoodsNumEditRequest
import com.cynolia.goapp.net.response.CartDaddy
import com.cynolia.goapp.net.response.CartItem
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.ui.home.shopcart.ShopCartMode.EDIT
import com.cynolia.goapp.ui.home.shopcart.ShopCartMode.NORMAL
import com.cynolia.goapp.util.StockUtils
import com.cynolia.goapp.view.LoadingDialog

import org.greenrobot.eventbus.EventBus

/**
 * The list is held by reference and can be swapped by resetData or changed in place by resetItem
 * and by successful quantity edits; loginStatus is parsed to an Int only when stock hints are
 * drawn.
 */
class ShopCartListAdapter(
    private val adapterListener: ShopCartContact.AdapterListener,
    var dataList: ArrayList<CartDaddy>, var loginStatus: String?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ShopCartDivider.PaintProvider {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; HISTORY_TITLE
     * rows are never bound with data, and SHOP_CART_OVERDUE reuses the normal cart layout.
     */
    companion object {
        private const val SHOP_CART = 1
        private const val HISTORY_TITLE = 2
        private const val HISTORY = 3
        private const val SHOP_CART_EMPTY = 5
        private const val SHOP_CART_OVERDUE = 6
    }

    /**
     * Holds the single countdown started by resetData; each resetData call cancels the previous
     * one before creating a new one, so at most one timer from this adapter ticks at a time.
     */
    private var timer: CountDownTimer? = null
    /**
     * Read by getItemCount, by the checkbox, editor and stock-tip binding, so any change must go
     * through setMode to trigger a full rebind.
     */
    private var mode: ShopCartMode = NORMAL

    /**
     * The timer runs for Long.MAX_VALUE milliseconds, so the host has to call this when the list
     * goes away or ticks keep touching the list and posting notifications.
     */
    fun cancelTimer() {
        timer?.cancel()
    }

    /**
     * Maps each view type to a layout: off-shelf cart items get the same ShopCartVH and layout as
     * normal ones, and an unknown type falls back to the cart layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SHOP_CART -> ShopCartVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_shop_cart_list, parent, false)
            )
            HISTORY_TITLE -> EmptyVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_shop_cart_history_title, parent, false)
            )
            SHOP_CART_EMPTY -> ShopCartEmptyVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_shop_cart_empty, parent, false)
            )
            SHOP_CART_OVERDUE -> ShopCartVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_shop_cart_list, parent, false)
            )
            HISTORY -> HistoryVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_goods_grid, parent, false)
            )
            else -> ShopCartVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_shop_cart_list, parent, false)
            )
        }
    }


    /**
     * In EDIT mode only CartItem entries are counted, so placeholder, title and history rows fall
     * out of the count; positions are still read straight from dataList when binding.
     */
    override fun getItemCount(): Int {
        return if (mode == EDIT) {
            dataList.filter { it is CartItem }.size
        } else {
            dataList.size
        }
    }

    /**
     * Full bind, dispatched on the entry's class; a history title needs no data, and any other
     * CartDaddy subtype is drawn as a cart row, where updateShopcart returns early if it is not a
     * CartItem.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (dataList[position]) {
            is CartEmpty -> {
                updateShotcartEmpty(holder as ShopCartEmptyVH)
            }
            is CartItem -> {
                updateShopcart(holder as ShopCartVH, position)
            }
            is GoodsHistory -> {
                updateHistory(holder as HistoryVH, position)
            }
            is CartHistoryTitle -> {

            }
            else -> {
                updateShopcart(holder as ShopCartVH, position)
            }
        }
    }

    /**
     * Partial bind used by the countdown: any non-empty payload refreshes only the timer text of a
     * CartItem row and skips the rest of the row.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no payload, the base implementation forwards to the full two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = dataList[position]
            if (item is CartItem) {
                holder.itemView.findViewById<TextView?>(R.id.item_cart_timer)?.also {
                    // The timer is shown only for activityType 1, matching the items the countdown
                    // decrements, and the text is cleared otherwise.
                    it.visibility = if (item.activityType == 1) VISIBLE else GONE
                    it.text = if (it.isVisible)
                        "即将开始 " + TimeUtil.getTimeRest(item.countDown)
                    else
                        null
                }
            }
        }
    }

    /**
     * Chooses the layout id per entry; a CartItem whose isOnSale is "0" gets its own type so
     * off-shelf rows are not recycled with on-sale ones.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        return when (item) {
            is CartEmpty -> SHOP_CART_EMPTY
            is CartItem -> if (item.isOnSale == "0") SHOP_CART_OVERDUE else SHOP_CART
            is CartHistoryTitle -> HISTORY_TITLE
            is GoodsHistory -> HISTORY
            else -> SHOP_CART
        }
    }

    /**
     * Returns 2 for full-width rows and 1 for history cells, so in a two-column grid two history
     * items share a row; an empty list also yields 2 without indexing into dataList.
     */
    fun getSpanSize(position: Int): Int {
        if (dataList.size == 0) {
            return 2
        }
        val item = dataList[position]
        return when (item) {
            is CartEmpty -> 2
            is CartItem -> 2
            is CartHistoryTitle -> 2
            is GoodsHistory -> 1
            else -> 2
        }
    }

    /**
     * Replaces the list, rebinds everything, and restarts the countdown over the new list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetData(dataList: ArrayList<CartDaddy>) {
        this.dataList = dataList
        notifyDataSetChanged()
        timer?.cancel()
        // Ticks every 1000 ms; the object keeps a reference to the list passed to this call, so a
        // later resetData call must cancel it, which it does just above.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick subtracts 1000 ms from every activityType 1 item whose countDown is
                // still positive; for example 2500 becomes 1500, then 500, then -500, which ends
                // the timer on the third tick.
                dataList.forEachIndexed { index, daddy ->
                    if (daddy is CartItem) {
                        if (daddy.activityType == 1 && daddy.countDown > 0) {
                            daddy.countDown = daddy.countDown - 1000
                            // When an item reaches zero the whole timer stops and a
                            // CartRefreshEvent asks for the cart to be reloaded; the return also
                            // skips the remaining items on this tick.
                            if (daddy.countDown <= 0) {
                                cancel()
                                EventBus.getDefault().post(CartRefreshEvent())
                                return
                            }
                            // The non-empty payload routes this to the partial bind, so only the
                            // timer text is redrawn each second.
                            notifyItemChanged(index, Any())
                        }
                    }
                }
            }

            // Not reached in practice, because the duration is Long.MAX_VALUE and the timer is
            // cancelled earlier.
            override fun onFinish() {

            }
        }
        timer?.start()
    }

    /**
     * Swaps one entry in place; the running countdown shares this list, so it sees the new entry
     * on its next tick.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetItem(position: Int, item: CartDaddy) {
        dataList[position] = item
        notifyDataSetChanged()
    }

    /**
     * A full refresh is needed because the mode changes the item count and the checkbox, editor
     * and stock-tip state of every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setMode(mode: ShopCartMode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    /**
     * Only wires the button; the placeholder has no other data to bind.
     */
    private fun updateShotcartEmpty(holder: ShopCartEmptyVH) {
        holder.btnToHome.setOnClickListener(adapterListener.shopCartEmptyListener())
    }

    /**
     * Binds one cart row by looking up each view on every bind, since ShopCartVH caches nothing;
     * the as? cast returns early for entries that are not CartItem.
     */
    private fun updateShopcart(holder: ShopCartVH, position: Int) {
        val item = dataList[position] as? CartItem ?: return
        // White when the item has a price, is on sale and is a normal item (activityType 0); for
        // other activity types it is grey only once progress reaches 100; unpriced or off-shelf
        // items are always grey.
        holder.itemView.findViewById<ConstraintLayout?>(R.id.item_cart_content)?.setBackgroundColor(
            if ((item.priceStatus != 0) && item.isOnSale == "1") if (item.activityType == 0) {
                Color.WHITE
            } else {
                if ((item.progress ?: 0) >= 100) ColorUtils.getColor(R.color.color_f5f7fa) else Color.WHITE
            } else
                ColorUtils.getColor(R.color.color_f5f7fa)
        )
        // The checkbox drawable is rebuilt on each bind and given a px_48 square size, because
        // setCompoundDrawablesRelative uses the bounds already set on the drawable.
        holder.itemView.findViewById<CheckBox?>(R.id.shot_cart_checked)?.also {
            val unChecked =
                ResourcesCompat.getDrawable(it.resources, R.drawable.selector_checkbox, null)!!
            unChecked.setBounds(
                0,
                0,
                it.resources.getDimensionPixelSize(R.dimen.px_48),
                it.resources.getDimensionPixelSize(R.dimen.px_48)
            )
            it.setCompoundDrawablesRelative(unChecked, null, null, null)
            // Outside EDIT mode the box is enabled for priced, on-sale items that are normal
            // (activityType 0 or null), or activityType 2 with progress under 100; activityType 1
            // and other types stay disabled. For example activityType 2 at progress 100 gives a
            // disabled box.
            it.isEnabled =
                if (mode == EDIT)
                    true
                else
                    if ((item.priceStatus != 0) && item.isOnSale == "1")
                        if (item.activityType == 0 || item.activityType == null) {
                            true
                        } else {
                            (if (item.activityType != 2) false else (item.progress ?: 0) < 100)
                        }
                    else
                        false
            // 编辑状态的时候是可以修改选中状态的
            it.isChecked = it.isEnabled && item.isChecked == "1"
        }
        // A URL is built only when both the image and its domain are present; otherwise null is
        // passed to Glide instead of a partial URL.
        holder.itemView.findViewById<ImageView?>(R.id.goods_pic)?.also {
            Glide.with(it)
                .load(
                    if (item.goodsImg != null && item.goodsImg?.domain != null)
                        "${item.goodsImg?.domain}${item.goodsImg?.uri}"
                    else
                        null
                )
                .into(it)
        }
        holder.itemView.findViewById<TextView?>(R.id.goods_name)?.also {
            it.text = item.goodsName
        }
        // Shows "name：value" for the model spec only when its label is present and clears the text
        // otherwise, so recycled rows do not keep old text.
        holder.itemView.findViewById<TextView?>(R.id.goods_model)?.also {
            it.text =
                if (item.modelSpecShowChineseName != null)
                    "${item.modelSpecShowChineseName}：${item.modelSpecShow}"
                else
                    null
        }
        holder.itemView.findViewById<TextView?>(R.id.goods_package_unit)?.also {
            it.text = "包装：${item.packageDesc ?: ""}"
        }
        // Off-shelf items hide the price and return early, leaving the previous text in the hidden
        // view.
        holder.itemView.findViewById<TextView>(R.id.goods_vip_price)?.also {
            if (item.isOnSale != "1") {
                it.visibility = GONE
                return@also
            }
            // Despite its name, this flag is true for normal items (activityType 0 or null), which
            // get the member-price label; every other activity type gets the flash-sale label with
            // promotePrice.
            val isSellOut = (item.activityType == 0 || item.activityType == null)
            val realPrice = StringUtil.getFormatPriceWithRMB(item.promotePrice)
            val payPrice = StringUtil.getFormatPriceWithRMB(item.vipPrice)
            it.text = if (isSellOut) {
                SpannableStringBuilder()
                    .append(
                        "会员价：",
                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(
                        if (item.priceStatus != 0) {
                            // Priced items show vipPrice only when authCompanyStatus is 1 and a
                            // certification prompt otherwise; unpriced items show an inquiry
                            // prompt instead of a number.
                            if (item.authCompanyStatus == 1) {
                                payPrice
                            } else {
                                "认证可见"
                            }
                        } else {
                            "可询价"
                        },
                        ForegroundColorSpan(Color.BLACK),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            } else {
                SpannableStringBuilder()
                    .append(
                        "秒杀价：",
                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(
                        realPrice,
                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }
            it.visibility = VISIBLE
        }
        // The editor shows and edits the quantity; its listener captures this bind's item,
        // position and holder, so a change is applied to the entry that was bound here.
        holder.itemView.findViewById<NumEditor?>(R.id.item_cart_ne)?.also editor@{ editor ->
            editor.visibility =
                if ((item.priceStatus != 0) && item.isOnSale != "0")
                    // The editor is hidden once progress reaches 100 or in EDIT mode. Note that
                    // the elvis operator binds tighter than >=, so this reads as (progress ?: 0)
                    // >= 100.
                    if (item.progress ?: 0 >= 100 || mode == EDIT)
                        GONE
                    else
                        VISIBLE
                else
                    GONE
            //不管有无货， 都不可以为0
            if (editor.visibility == VISIBLE) {
                // The quantity shown is never below 1, even when the stored num is 0.
                editor.num = (item.num.coerceAtLeast(1))
            }
            // The lower limit is minOrderInt with a floor of 1: for example minOrderInt 5 gives 5,
            // while null or 0 gives 1.
            editor.setNumLimit(maxOf(1, item.minOrderInt ?: 1))
            editor.setOnEditListener(object : NumEditor.OnEditListener {
                override fun onEdit(pre: Int, dest: Int) {
                    // The loading dialog stays up until onLoadEnd hides it, whether the request
                    // succeeds or fails.
                    LoadingDialog.show(editor.context)
                    // Only the cart id, the current checked flag and the new quantity go into the
                    // request.
                    val bean = CartEditGoodsBean()
                    bean.shoppingCartId = item.shoppingCartId
                    bean.isChecked = item.isChecked
                    bean.num = dest
                    // A quantity below the minimum order only triggers a toast; the request is
                    // still sent.
                    if ((item.minOrderInt ?: 0) > (bean.num ?: 0)) {
                        ToastUtils.showShort("最小订货量为${item.minOrderInt}")
                    }
                    CartGoodsNumEditRequest().request(
                        bean, object : BaseCallback<BaseResponse>() {
                            // On success the new quantity is written back to the entry at the
                            // captured position before the stock hint is recalculated, and then
                            // the cart total is asked to refresh.
                            override fun onSuccess(response: BaseResponse?) {
                                if (dataList[position] is CartItem) {
                                    (dataList[position] as? CartItem)?.num = dest
                                }
                                StockUtils.updateStockUI(
                                    loginStatus?.toIntOrNull(),
                                    item.isOnSale == "1",
                                    item.activityType,
                                    item.stock,
                                    item.activeAvailableStock,
                                    item.limitBuyNum,
                                    item.surplusBuyNum,
                                    item.progress,
                                    item.num,
                                    item.unitName,
                                    holder.itemView.findViewById(R.id.item_cart_stock_tip),
                                    holder.itemView.findViewById(R.id.item_cart_ne),
                                )
                                EventBus.getDefault().post(CartPriceRefreshEvent())
                            }

                            // A business error restores the editor to the quantity it had before
                            // the edit; the stored num is left unchanged.
                            override fun onBusinessException(
                                exception: BaseCallback.Exception,
                                response: BaseResponse?,
                            ) {
                                editor.num = pre
                            }

                            override fun onLoadEnd(isSuccess: Boolean?) {
                                LoadingDialog.hide()
                            }
                        }
                    )
                }
            })
        }
        // The stock hint is drawn by StockUtils from the item's stock, limit and progress fields
        // and also receives the quantity editor; in EDIT mode the hint is then hidden.
        holder.itemView.findViewById<TextView>(R.id.item_cart_stock_tip)?.also { tip ->
            StockUtils.updateStockUI(
                loginStatus?.toIntOrNull(),
                item.isOnSale == "1",
                item.activityType,
                item.stock,
                item.activeAvailableStock,
                item.limitBuyNum,
                item.surplusBuyNum,
                item.progress,
                item.num,
                item.unitName,
                tip,
                holder.itemView.findViewById(R.id.item_cart_ne),
            )
            if (mode == EDIT) {
                tip.visibility = GONE
            }
        }
        // The timer container is visible only for activityType 1, the same items the countdown
        // decrements.
        holder.itemView.findViewById<LinearLayout?>(R.id.item_cart_timer_container)
            ?.also { layout ->
                layout.visibility = if (item.activityType == 1) VISIBLE else GONE
            }
        // The text follows the container's visibility set just above, so this must run after that
        // step.
        holder.itemView.findViewById<TextView>(R.id.item_cart_timer)?.also {
            it.text = if (holder.itemView.findViewById<LinearLayout?>(R.id.item_cart_timer_container)?.visibility == VISIBLE) {
                "即将开始 " + TimeUtil.getTimeRest(item.countDown)
            } else null
        }
        // Off-shelf items always show the off-shelf label; normal items (activityType 0) never
        // show a label; other activity types show the sold-out label once progress reaches 100.
        // activityType null is treated like an activity type here.
        holder.itemView.findViewById<TextView?>(R.id.item_cart_oversell)?.also { tip ->
            tip.visibility = if (item.isOnSale == "0")
                VISIBLE
            else {
                if (item.activityType == 0)
                    GONE
                else
                    (if ((item.progress ?: 0) >= 100) VISIBLE else GONE)
            }
            // The text is chosen again from the same conditions and is null whenever the label is
            // hidden.
            tip.text = if (tip.visibility == VISIBLE)
                if (item.isOnSale == "0")
                    "商品已下架"
                else
                    if ((item.progress ?: 0) >= 100) "已抢光" else null
            else
                null
        }
        // Listeners get the holder's adapter position at bind time, so a row that moves without
        // being rebound passes the old index.
        holder.itemView.findViewById<CheckBox>(R.id.shot_cart_checked)?.also {
            it.setOnClickListener(adapterListener.shopCartCheckListener(holder.adapterPosition))
        }
        // A long press on the row goes to the delete listener and a tap goes to the item click
        // listener.
        holder.itemView.also {
            it.setOnLongClickListener(adapterListener.shopCartDeleteListener(holder.adapterPosition))
            it.setOnClickListener(adapterListener.shopCartClickListener(holder.adapterPosition))
        }
    }

    /**
     * Binds one history grid cell; the as? cast returns early for entries that are not
     * GoodsHistory.
     */
    private fun updateHistory(holder: HistoryVH, position: Int) {
        val item = dataList[position] as? GoodsHistory ?: return
        holder.itemView.also { itemview ->
            Glide.with(holder.itemView).load(item.domain + item.uri)
                .into(itemview.findViewById<ImageView>(R.id.item_goods_grid_img))
            itemview.findViewById<TextView?>(R.id.item_goods_grid_name)?.also {
                it.text = item.goodsName
            }
            // Counts the labels shown so far so the last label can be dropped when three are
            // already visible.
            var reduceCount = 0
            // The first label is shown for new or recommended goods, preferring the new icon; with
            // neither set the view is hidden and given resource 0.
            itemview.findViewById<ImageView>(R.id.item_goods_grid_label_01)?.also {
                it.visibility =
                    if (item.isNew != 1 && item.isRecommend != 1) GONE else {
                        reduceCount++
                        VISIBLE
                    }
                it.setImageResource(
                    if (item.isNew == 1)
                        R.drawable.new_list
                    else {
                        if (item.isRecommend != 1)
                            0
                        else
                            R.drawable.hot_list
                    }
                )
            }
            // The second label covers actionStatus 1 and 2 with different flash-sale icons; other
            // values hide it.
            itemview.findViewById<ImageView>(R.id.item_goods_grid_label_02)?.also {
                it.visibility = if (item.actionStatus != 1 && item.actionStatus != 2)
                    GONE
                else {
                    reduceCount++
                    VISIBLE
                }
                it.setImageResource(
                    if (item.actionStatus == 1)
                        R.drawable.seckill_next_list
                    else
                        if (item.actionStatus == 2) R.drawable.seckill_list else 0
                )
            }
            // The coupon label needs both a coupon and priceStatus 1.
            itemview.findViewById<ImageView>(R.id.item_goods_grid_label_03)?.also {
                it.visibility =
                    if (item.haveCoupon != 1 || item.priceStatus != 1) GONE else {
                        reduceCount++
                        VISIBLE
                    }
                it.setImageResource(R.drawable.ic_tag_coupon)
            }
            // Same-day shipment is shown only when fewer than three labels are already visible;
            // for example a new item on flash sale with a coupon has reduceCount 3, so this label
            // is hidden.
            itemview.findViewById<ImageView>(R.id.item_goods_grid_label_04)?.also {
                it.visibility =
                    if (item.isNowShipment != 1 || reduceCount >= 3) GONE else {
                        reduceCount++
                        VISIBLE
                    }
                it.setImageResource(R.drawable.ic_daily_send)
            }
            itemview.findViewById<TextView?>(R.id.item_goods_grid_package)?.also {
                it.text = "包装：${item.packageDesc ?: ""}"
            }
            // Missing market and promote prices are formatted from an empty string, while vipPrice
            // is passed as it is.
            val actionPrice = StringUtil.getFormatPriceWithRMB(item.marketPrice ?: "")
            val groupPrice = StringUtil.getFormatPriceWithRMB(item.promotePrice ?: "")
            val nextPrice = StringUtil.getFormatPriceWithRMB(item.vipPrice)
            // Only priceStatus 1 and 0 are handled; any other value leaves both price views as
            // they were in the recycled cell.
            when (item.priceStatus) {
                1 -> {
                    //1.商品有价格
                    itemview.findViewById<TextView?>(R.id.item_goods_grid_price_market)
                        ?.also {
                            it.visibility = VISIBLE
                        }
                    itemview.findViewById<TextView?>(R.id.item_goods_grid_price_market)
                        ?.also {
                            // The market price is struck through, and only the value is struck,
                            // not the label.
                            it.text = SpannableStringBuilder("市场价：")
                                .append(
                                    actionPrice,
                                    StrikethroughSpan(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                        }
                    // Goods in either flash-sale state show promotePrice enlarged by 1.33; others
                    // show vipPrice to certified companies (authCompanyStatus 1) and a
                    // certification prompt to everyone else.
                    if (item.actionStatus == 1 || item.actionStatus == 2) {
                        itemview
                            .findViewById<TextView?>(R.id.item_goods_grid_price_vip)
                            ?.also {
                                it.text = SpannableStringBuilder()
                                    .append(
                                        "秒杀价：",
                                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    .append(
                                        groupPrice,
                                        RelativeSizeSpan(1.33F),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                            }
                    } else {
                        itemview.findViewById<TextView?>(R.id.item_goods_grid_price_vip)
                            ?.also {
                                it.text = SpannableStringBuilder()
                                    .append(
                                        "会员价：",
                                        ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    .append(
                                        if (item.authCompanyStatus == 1) {
                                            nextPrice
                                        } else {
                                            "认证可见"
                                        },
                                        RelativeSizeSpan(1.33F),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                            }
                    }
                }
                // Unpriced goods hide the market price and show an enlarged inquiry prompt in the
                // member-price line.
                0 -> {
                    //0.商品无价格
                    itemview
                        .findViewById<TextView?>(R.id.item_goods_grid_price_market)
                        ?.also {
                            it.visibility = GONE
                        }
                    itemview
                        .findViewById<TextView?>(R.id.item_goods_grid_price_vip)
                        ?.also {
                            it.text = SpannableStringBuilder()
                                .append(
                                    "会员价：",
                                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append(
                                    "可询价",
                                    RelativeSizeSpan(1.33F),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                        }
                }
            }
            itemview.also {
                it.setOnClickListener(adapterListener.historyClickListener(holder.adapterPosition))
            }
        }
    }

    /**
     * Holds no view references; updateShopcart looks every view up on each bind.
     */
    class ShopCartVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class HistoryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class EmptyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Caches the suggestion button that updateShotcartEmpty wires to the listener.
     */
    class ShopCartEmptyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btnToHome: TextView = itemView.findViewById(R.id.shop_cart_empty_suggest)
    }

    /**
     * Builds a new Paint on every call: cart items, the empty placeholder and an empty list get a
     * px_20 divider in the window background colour, and all other rows get a px_1 divider in the
     * same colour.
     */
    override fun dividerPaint(position: Int, parent: RecyclerView): Paint {
        val paint = Paint()
        // An empty list returns the wide divider before any indexing, so dataList[position] is
        // never read out of range here.
        if (dataList.size == 0) {
            paint.color = ContextCompat.getColor(
                parent.context,
                R.color.bg_window
            )//window color
            paint.strokeWidth = parent.context.resources.getDimensionPixelSize(R.dimen.px_20)
                .toFloat()//divider width
            return paint
        }
        when (dataList[position]) {
            is CartEmpty -> {
                paint.color = ContextCompat.getColor(
                    parent.context,
                    R.color.bg_window
                )//window color
                paint.strokeWidth = parent.context.resources.getDimensionPixelSize(R.dimen.px_20)
                    .toFloat()//divider width
            }
            is CartItem -> {
                paint.color = ContextCompat.getColor(
                    parent.context,
                    R.color.bg_window
                )//window color
                paint.strokeWidth = parent.context.resources.getDimensionPixelSize(R.dimen.px_20)
                    .toFloat()//divider width
            }
            else -> {
                paint.color = ContextCompat.getColor(
                    parent.context,
                    R.color.bg_window
                )//window color
                paint.strokeWidth =
                    parent.context.resources.getDimensionPixelSize(R.dimen.px_1)
                        .toFloat()//divider width
            }
        }
        return paint
    }
}
