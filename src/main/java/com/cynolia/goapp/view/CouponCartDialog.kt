/*
 * Shows the cart's coupons in a full-width dialog anchored at the bottom of the screen, and lets
 * the user claim one. The list has two sections, coupons that can be claimed and coupons already
 * claimed. onActivityCreated sizes the window and then calls initView, which attaches
 * couponListAdapter and calls getCartCouponList. The request's result goes to assembleList, which
 * rebuilds cartCouponList from title rows, coupon rows and empty placeholders, then hands it to
 * the adapter. A coupon row's claim button calls collectCoupon, whose callbacks find the matching
 * entry in cartCouponList by couponId, change its status or remove it, and refresh the adapter.
 * Any dismissal of the dialog posts a DismissEvent on the default EventBus.
 */
package com.cynolia.goapp.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.DismissEvent
import com.cynolia.goapp.net.request.CartCouponRequest
import com.cynolia.goapp.net.request.CouponCollectRequest
import com.cynolia.goapp.net.response.CartCouponListResponse
import com.cynolia.goapp.net.response.CouponMultiEntity
import com.cynolia.goapp.net.response.CouponRangeGoods
import com.cynolia.goapp.net.response.NewCouponItem
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.divider.EachEdgeDivider
import org.greenrobot.eventbus.EventBus

class CouponCartDialog : AppCompatDialogFragment() {

    /**
     * Holds the rows shown in the list. assembleList replaces it completely, and collectCoupon's
     * callbacks look coupons up here by couponId to restyle or remove them.
     */
    private var cartCouponList = arrayListOf<CouponMultiEntity>()
    /**
     * Multi-type adapter that registers one layout per view type: 2 is a section title, 3 is an
     * empty-section placeholder and 1 is a coupon card. convert switches on the same numbers.
     */
    private val couponListAdapter = object :
        BaseMultiItemQuickAdapter<CouponMultiEntity, BaseViewHolder>(null) {
        init {
            addItemType(2, R.layout.item_coupon_title)
            addItemType(3, R.layout.item_coupon_empty)
            addItemType(1, R.layout.item_new_coupon_cart)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: CouponMultiEntity
        ) {
            when (holder.itemViewType) {
                2 -> {
                    item.title?.let {
                        holder.itemView.findViewById<TextView?>(R.id.coupon_item_title)?.text = it
                    }
                }

                // Placeholder text: empty == 1 gives the "no claimable coupons" wording, and any
                // other value gives the "no claimed coupons" wording.
                3 -> {
                    holder.itemView.findViewById<TextView?>(R.id.coupon_item_content)?.text =
                        StringBuilder().apply {
                            append("暂无")
                            if (item.empty == 1) {
                                append("可")
                            } else {
                                append("已")
                            }
                            append("领取的优惠券")
                        }
                }

                else -> {
                    // couponStatus picks the card style. Status 1 is claimable, in colour with a
                    // visible claim button. Status 2 is claimed, in colour with the claimed icon
                    // and no button. Status 3 is unclaimable, in gray with the sold-out icon and
                    // no button. isGeted is true only for statuses 1 and 2 and is used only to
                    // gate the new-user badge.
                    item.body?.let { cp ->
                        val isGeted =
                            cp.couponStatus == 1 || cp.couponStatus == 2
                        //是否可用（灰色/彩色）
                        when (cp.couponStatus) {
                            1 -> {
                                holder.itemView.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                                holder.itemView.findViewById<RelativeLayout?>(R.id.item_new_coupon_bg)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_item_usable)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                                //图标
                                holder.itemView.findViewById<ImageView?>(R.id.item_new_coupon_icon)
                                    ?.visibility = View.GONE
                                //按钮
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_btn)
                                    ?.let {
                                        it.text = "立即领取"
                                        it.visibility = View.VISIBLE
                                        it.setTextColor(ColorUtils.getColor(R.color.color_fff))
                                        it.setBackgroundResource(R.drawable.coupon_btn_get)
                                        // The listener is set again on every bind, so it always
                                        // captures this row's current coupon. The
                                        // fast-double-click check drops repeated taps, so rapid
                                        // presses do not send duplicate claim requests.
                                        it.setOnClickListener {
                                            if (!ClickUtil.isFastDoubleClick()) {
                                                collectCoupon(cp.couponId)
                                            }
                                        }
                                    }
                            }

                            2 -> {
                                holder.itemView.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                                holder.itemView.findViewById<RelativeLayout?>(R.id.item_new_coupon_bg)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_item_usable)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                                //图标
                                holder.itemView.findViewById<ImageView?>(R.id.item_new_coupon_icon)
                                    ?.setImageResource(R.drawable.icon_coupon_has_get)
                                holder.itemView.findViewById<ImageView?>(R.id.item_new_coupon_icon)
                                    ?.visibility = View.VISIBLE
                                //按钮
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_btn)
                                    ?.visibility = View.GONE
                            }

                            3 -> {
                                holder.itemView.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                                holder.itemView.findViewById<RelativeLayout?>(R.id.item_new_coupon_bg)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_item_gray)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)
                                    ?.setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                                //图标
                                holder.itemView.findViewById<ImageView?>(R.id.item_new_coupon_icon)
                                    ?.setImageResource(R.drawable.icon_coupon_sold_out)
                                holder.itemView.findViewById<ImageView?>(R.id.item_new_coupon_icon)
                                    ?.visibility = View.VISIBLE
                                //按钮
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_btn)
                                    ?.visibility = View.GONE
                            }
                        }

                        //面额
                        var amount = "0"
                        var amountSuffix = ""
                        // Splits the denomination into an integer part and a fraction suffix. A
                        // null or empty denomination leaves "0" and "". For example, "12.00" loses
                        // its ".00" and gives "12" and "", while "12.50" gives "12" and ".50".
                        cp.denomination?.let {
                            if (it.isNotEmpty()) {
                                amount = it
                                // Whole amounts drop ".00", so they show with no decimal part at
                                // all.
                                if(amount.isNotEmpty() && amount.endsWith(".00")){
                                    amount = amount.substring(0, amount.length - 3)
                                }
                                // Only the text before the first dot is kept as the large integer
                                // part. The second piece, if there is one, becomes the smaller
                                // suffix; any further pieces are ignored.
                                if (amount.contains(".")) {
                                    amount.split(".").let { item ->
                                        amount = item[0]
                                        amountSuffix = if (item.size > 1) {
                                            ".${item[1]}"
                                        } else ""
                                    }
                                }
                            }
                        }
                        // The currency prefix keeps the TextView's own size. The integer part is
                        // sized to pxt_48 and the fraction to pxt_30, so for example "12" appears
                        // large and ".50" smaller.
                        val spanTotal = SpannableStringBuilder(StringUtil.RMB_NUMBER).append(
                            amount,
                            AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_48)),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        ).append(
                            amountSuffix,
                            AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_30)),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_amount)
                            ?.text =
                            spanTotal
                        //使用条件
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_condition)?.text =
                            cp.useLimit.orEmpty()
                        //是否新人礼
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_new_person)?.visibility =
                            if (cp.isNew == 1 && isGeted) View.VISIBLE else View.GONE
                        //卷说明
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_desc)?.text =
                            cp.couponDesc.orEmpty()
                        //到期时间
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_date)?.text =
                            cp.useDate.orEmpty()
                        //只能app用
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_only_app)?.visibility =
                            if (cp.useApp == 1) View.VISIBLE else View.GONE
                        //即将过期
                        var soonOut = ""
                        // The "expiring soon" tag is shown only when isSoon == 1. Its visibility
                        // follows whether the text is empty, so every other value hides it.
                        if (cp.isSoon == 1) {
                            soonOut = "即将过期"
                        }
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)?.text =
                            soonOut
                        holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_out_date)?.visibility =
                            if (soonOut.isNotEmpty()) View.VISIBLE else View.GONE
                        //可用商品
                        cp.skuNoList?.let { goods ->
                            val goodsCount = goods.size
                            // The preview uses a 6-column grid: at most 5 goods images, plus one
                            // "more" cell when there are more than 5. For example, 8 goods give 5
                            // images and the more cell, filling one row of 6, while 3 goods give 3
                            // cells. A new CouponRangeGoodsAdapter is created on every bind.
                            if (goodsCount > 0) {
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_can_use_tip)?.visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.visibility =
                                    View.VISIBLE
                                val rangeAdapter = CouponRangeGoodsAdapter()
                                holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.layoutManager =
                                    GridLayoutManager(context, 6)
                                holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.adapter =
                                    rangeAdapter
                                val rangeGoods = goods.take(5).toMutableList()
                                if (goodsCount > 5) {
                                    rangeGoods.add(CouponRangeGoods(rangeFlag = true))
                                }
                                rangeAdapter.setList(rangeGoods)
                            } else {
                                // With an empty list, the tip and the grid are hidden and the
                                // adapter is detached, so a recycled row does not keep showing
                                // another coupon's goods.
                                holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_can_use_tip)?.visibility =
                                    View.GONE
                                holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.adapter =
                                    null
                                holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.visibility =
                                    View.GONE
                            }
                        } ?: let {
                            // A null skuNoList is handled the same way as an empty one.
                            holder.itemView.findViewById<TextView?>(R.id.item_new_coupon_can_use_tip)?.visibility =
                                View.GONE
                            holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.adapter =
                                null
                            holder.itemView.findViewById<RecyclerView?>(R.id.item_new_coupon_use_list)?.visibility =
                                View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun getTheme(): Int {
        // Uses a theme whose name marks a full-screen, bottom-style dialog.
        return R.style.Dialog_Fullscreen_Bottom
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view takes its layout params from the dialog window's content view but is
        // not attached to it, because the fragment adds the returned view itself.
        val parent = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        return inflater.inflate(R.layout.dialog_coupon_cart, parent, false)
    }

    override fun onStart() {
        super.onStart()
        // The listener is set in onStart, after the dialog exists. It replaces the dialog's
        // dismiss listener, so dismiss() is called here to remove the fragment as well as to post
        // the event.
        dialog?.setOnDismissListener {
            //发送事件
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    /**
     * Makes the window match the parent's width and wrap its content's height, anchors it to the
     * bottom and lets an outside touch cancel it. initView runs here because it needs
     * requireView(), which is available by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
            val dialogWindow = it.window
            dialogWindow?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialogWindow?.setGravity(Gravity.BOTTOM)
        }
        initView()
    }

    private fun initView() {
        // Allows load-more even when the list does not fill the view.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_dialog_coupon_cart)
            ?.setEnableLoadMoreWhenContentNotFull(true)
        requireView().findViewById<TextView?>(R.id.coupon_cart_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView?>(R.id.list_cart_usable)?.adapter = couponListAdapter
        // Spacing is px_20 before the first row and between rows, and three times px_20 after the
        // last row.
        val divideHeightSmall = ConUtil.dimenSize(R.dimen.px_20)
        requireView().findViewById<RecyclerView?>(R.id.list_cart_usable)?.addItemDecoration(
            EachEdgeDivider.Builder()
                .first(divideHeightSmall)
                .middle(divideHeightSmall)
                .last(divideHeightSmall * 3)
                .build()
        )

        //获取优惠券列表
        getCartCouponList()
    }

    /**
     * Fetches the claimable and claimed lists together. On success both go to assembleList. If
     * onLoadEnd reports anything other than true, both lists are passed as null, so the dialog
     * still shows both titles with their empty placeholders.
     */
    private fun getCartCouponList() {
        CartCouponRequest().request(
            null,object : BaseCallback<CartCouponListResponse>() {
                override fun onSuccess(response: CartCouponListResponse?) {
                    val canList = response?.data?.canReceiveCouponsList
                    val hasList = response?.data?.receiveCouponsList
                    assembleList(canList, hasList)
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    if (isSuccess != true) {
                        assembleList(null, null)
                    }
                }
            }
        )
    }

    /**
     * Builds the sections in a fixed order: claimable title, claimable coupons or a placeholder,
     * claimed title, claimed coupons or a placeholder. Statuses are overwritten to 1 and 2
     * whatever the server sent. For example, claimable [A, B] and claimed [] give: title, A(1),
     * B(1), title, placeholder.
     */
    private fun assembleList(
        canList: ArrayList<NewCouponItem>?,
        hasList: ArrayList<NewCouponItem>?
    ) {
        // A new list on every call, so any status changes made earlier by collectCoupon are
        // dropped.
        cartCouponList = arrayListOf()
        val canCount = canList?.size ?: 0
        val hasCount = hasList?.size ?: 0
        // A null list and an empty list both count as 0 and get a placeholder row. The placeholder
        // passes 1 for the claimable section and 2 for the claimed one.
        cartCouponList.add(CouponMultiEntity(null, "可领取优惠券"))
        if (canCount > 0) {
            canList?.forEach {
                it.couponStatus = 1
                cartCouponList.add(CouponMultiEntity(it, null))
            }
        } else {
            cartCouponList.add(CouponMultiEntity(null, null, 1))
        }
        cartCouponList.add(CouponMultiEntity(null, "已领取优惠券"))
        if (hasCount > 0) {
            hasList?.forEach {
                it.couponStatus = 2
                cartCouponList.add(CouponMultiEntity(it, null))
            }
        } else {
            cartCouponList.add(CouponMultiEntity(null, null, 2))
        }
        couponListAdapter.setList(cartCouponList)
    }

    /**
     * A null id does nothing: no loading dialog and no request. Otherwise the loading dialog is
     * shown, and onLoadEnd hides it whatever the outcome.
     */
    private fun collectCoupon(id: Int?) {
        id?.let {
            LoadingDialog.show(context)
            CouponCollectRequest(it).request(
                null,object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?) {
                        ToastUtils.showShort("领取成功")
                        // Only the first entry with this couponId becomes status 2. It is restyled
                        // as claimed in place and stays in the claimable section; it is not moved
                        // to the claimed section.
                        val curTarget = cartCouponList.firstOrNull { cp ->
                            cp.body?.couponId == id
                        }
                        curTarget?.body?.couponStatus = 2
                        couponListAdapter.notifyDataSetChanged()
                    }

                    override fun onLoadEnd(isSuccess: Boolean?) {
                        LoadingDialog.hide()
                    }

                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        // Each business status code gets its own handling; unknown codes fall
                        // through to a toast.
                        when (response?.status) {
                            "1005" -> {
                                context?.let { cxt ->
                                    XDialog(cxt)
                                        .setMessage(response.message)
                                        .setCancelText("")
                                        .setEnterText("我知道了")
                                        .build()
                                }
                            }
                            //券已领完
                            "1006" -> {
                                // canCount includes this coupon, since it is still status 1. For
                                // example, with 3 claimable coupons the row is removed and 2
                                // remain; with only 1, the row is kept and its empty flag is set
                                // to 1.
                                val curTarget = cartCouponList.firstOrNull { cp ->
                                    cp.body?.couponId == id
                                }
                                //判断是否具有多个可用券
                                val canCount =
                                    cartCouponList.count { cp -> cp.body?.couponStatus == 1 }
                                if (canCount > 1) {
                                    curTarget?.let { cartCouponList.remove(curTarget) }
                                } else {
                                    curTarget?.empty = 1
                                }
                                couponListAdapter.setList(cartCouponList)
                                ToastUtils.showShort(response.message)
                            }
                            //标记为不可领取
                            "1007" -> {
                                // Status 1007 turns the coupon gray with the sold-out icon and
                                // hides its button.
                                val curTarget = cartCouponList.firstOrNull { cp ->
                                    cp.body?.couponId == id
                                }
                                curTarget?.body?.couponStatus = 3
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(response.message)
                            }
                            //已领取
                            "1008" -> {
                                // Status 1008 restyles the row as claimed, the same as a
                                // successful claim.
                                val curTarget = cartCouponList.firstOrNull { cp ->
                                    cp.body?.couponId == id
                                }
                                curTarget?.body?.couponStatus = 2
                                couponListAdapter.notifyDataSetChanged()
                                ToastUtils.showShort(response.message)
                            }
                            //未认证
                            "1001","1004" -> {
                                // Statuses 1001 and 1004 offer to open EditCompanyActivity;
                                // choosing cancel only closes the dialog.
                                context?.let { cxt ->
                                    XDialog(cxt).setMessage(response.message)
                                        .setCancelText("取消")
                                        .setEnterText("立即认证")
                                        .setListener(object : DialogListener {
                                            override fun doEnter(view: Dialog?) {
                                                val intent = Intent(
                                                    context,
                                                    EditCompanyActivity::class.java
                                                )
                                                cxt.startActivity(intent)
                                            }

                                        })
                                        .build()
                                }
                            }

                            else -> {
                                // response may be null on this path, so its message is read with a
                                // safe call.
                                ToastUtils.showShort(response?.message)
                            }
                        }
                    }
                }
            )
        }
    }

}
