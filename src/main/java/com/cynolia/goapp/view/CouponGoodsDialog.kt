/*
 * Shows a bottom-anchored dialog that lists coupons in two sections, collectable and already
 * collected, and lets a logged-in user collect one. assembleList flattens the two lists passed to
 * the constructor into goodsCouponList, a sequence of title, coupon and empty-state entities, and
 * the multi-type adapter renders them. Each coupon's couponStatus picks its styling and whether it
 * has a collect button. Tapping the button either opens login or calls collectCoupon, whose server
 * callbacks change the same entities in place (new status, removal, or conversion to an empty row)
 * and then refresh the adapter. initView, and with it the list, runs from onActivityCreated once
 * the view exists.
 */
package com.cynolia.goapp.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.bese.util.SP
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
import com.cynolia.goapp.net.request.CouponCollectRequest
import com.cynolia.goapp.net.response.CouponMultiEntity
import com.cynolia.goapp.net.response.NewCouponItem
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.divider.EachEdgeDivider

import org.greenrobot.eventbus.EventBus

/**
 * The two lists are read only once, in initView. Their items become the rows' coupon bodies, and
 * assembleList overwrites each item's couponStatus.
 */
class CouponGoodsDialog(private var canList: ArrayList<NewCouponItem>?, private var hasList: ArrayList<NewCouponItem>?) : AppCompatDialogFragment() {
    /**
     * With the no-argument constructor both lists are null, so assembleList puts an empty-state
     * row under each section title.
     */
    constructor() : this(null, null)
    /**
     * Row model shared by the adapter and the network callbacks. It is null until assembleList
     * runs; the callbacks change its entries and then call setList or notifyDataSetChanged to
     * redraw.
     */
    private var goodsCouponList: ArrayList<CouponMultiEntity>? = null

    /**
     * Starts with no data, and assembleList supplies the rows. View type 2 is a section title, 3
     * is an empty-state message and 1 is a coupon card, matched against the item type each
     * CouponMultiEntity reports.
     */
    private val couponListAdapter =
        object : BaseMultiItemQuickAdapter<CouponMultiEntity, BaseViewHolder>(null) {
            init {
                addItemType(2, R.layout.item_coupon_title)
                addItemType(3, R.layout.item_coupon_empty)
                addItemType(1, R.layout.item_new_coupon)
            }

            // Runs on every bind, including after notifyDataSetChanged, so a row's look is
            // recomputed from its entity each time.
            override fun convert(holder: BaseViewHolder, item: CouponMultiEntity) {
                when (holder.getItemViewType()) {
                    2 -> {
                        item.title?.let {
                            holder.itemView.findViewById<TextView>(R.id.coupon_item_title)?.text = it
                        }
                    }

                    3 -> {
                        // An empty flag of 1 gives the first message, used for the collectable
                        // section. Any other value, such as the 2 that assembleList sets for the
                        // collected section, gives the second.
                        holder.itemView.findViewById<TextView>(R.id.coupon_item_content)?.text =
                            if (item.empty == 1) "暂无可领取的优惠券" else "暂无已领取的优惠券"
                    }

                    else -> {
                        item.body?.let {
                            // True for collectable (1) and collected (2) coupons. Further down it
                            // limits the new-person tag to those two states, so sold-out cards (3)
                            // never show it.
                            val bHasCoupon = it.couponStatus == 1 || it.couponStatus == 2
                            // Status 1 is collectable, with a visible collect button. Status 2 is
                            // collected, with the has-get icon and no button. Status 3 is grayed,
                            // with the sold-out icon and no button. Any other value leaves the
                            // card's styling and button as they were.
                            when (it.couponStatus) {
                                1 -> {
                                    // Each status branch sets the border, background, both tags,
                                    // the icon and the button, because holders are recycled and
                                    // would otherwise keep another card's look.
                                    holder.itemView?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                                    holder.itemView.findViewById<RelativeLayout>(R.id.item_new_coupon_bg)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_item_usable
                                        )

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_normal
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_ffe7b9
                                            )
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_normal
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_ffe7b9
                                            )
                                        )

                                    holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_icon)?.apply {
                                        visibility = View.GONE
                                    }

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_btn)?.apply {
                                        text = "立即领取"
                                        visibility = View.VISIBLE
                                        setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_fff
                                            )
                                        )
                                        setBackgroundResource(R.drawable.coupon_btn_get)
                                        // The listener captures this row's coupon, so a tap
                                        // collects the coupon that was bound at that moment. A
                                        // second tap inside ClickUtil's fast-double-click window
                                        // is ignored.
                                        setOnClickListener { _ ->
                                            if (!ClickUtil.isFastDoubleClick()) {
                                                // An empty or missing stored token counts as logged
                                                // out. The login screen then opens with a page_from
                                                // extra naming this dialog, and no request is sent.
                                                val token = SP.getString("UserToken", "")
                                                if (token.isNullOrEmpty() || token.length <= 0) {
                                                    context?.let { con ->
                                                        val loginIntent = Intent(
                                                            con,
                                                            LoginActivity::class.java
                                                        )
                                                        loginIntent.putExtra(
                                                            "page_from",
                                                            "CouponGoodsDialog"
                                                        )
                                                        con.startActivity(loginIntent)
                                                    }
                                                } else {
                                                    // If couponId is null, collectCoupon does nothing.
                                                    collectCoupon(it.couponId)
                                                }
                                            }
                                        }
                                    }
                                }

                                2 -> {
                                    holder.itemView?.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                                    holder.itemView.findViewById<RelativeLayout>(R.id.item_new_coupon_bg)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_item_usable
                                        )

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_normal
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_ffe7b9
                                            )
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_normal
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_ffe7b9
                                            )
                                        )

                                    holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_icon)
                                        ?.apply {
                                            setImageResource(R.drawable.icon_coupon_has_get)
                                            visibility = View.VISIBLE
                                        }

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_btn)
                                        ?.apply {
                                            visibility = View.GONE
                                        }
                                }

                                3 -> {
                                    holder.itemView?.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                                    holder.itemView.findViewById<RelativeLayout>(R.id.item_new_coupon_bg)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_item_gray
                                        )

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_gray
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_e5e5e5
                                            )
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setBackgroundResource(
                                            R.drawable.bg_coupon_tag_gray
                                        )
                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)
                                        ?.setTextColor(
                                            ColorUtils.getColor(
                                                R.color.color_e5e5e5
                                            )
                                        )

                                    holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_icon)
                                        ?.apply {
                                            setImageResource(R.drawable.icon_coupon_sold_out)
                                            visibility = View.VISIBLE
                                        }

                                    holder.itemView.findViewById<TextView>(R.id.item_new_coupon_btn)
                                        ?.apply {
                                            visibility = View.GONE
                                        }
                                }

                                else -> {

                                }
                            }

                            // Amount examples: "20.00" loses its ".00" and shows 20 in the large
                            // size with no small part. "12.50" keeps its decimals and splits into
                            // a large "12" and a small ".50". A null or empty denomination shows
                            // 0.
                            val mainAmount = if (it.denomination.isNullOrEmpty()) {
                                "0"
                            } else {
                                it.denomination ?: "0"
                            }
                            var mainStr = mainAmount
                            if (mainStr.endsWith(".00")) {
                                mainStr = mainStr.substring(0, mainStr.length - 3)
                            }
                            var subStr = ""
                            if (mainStr.contains(".")) {
                                // Only the first two parts of the split are used, so any text
                                // after a second dot is dropped; for example, "1.2.3" shows "1"
                                // and ".2".
                                val amountArray = mainStr.split(".")
                                mainStr = amountArray[0]
                                if (amountArray.size > 1) {
                                    subStr = "." + amountArray[1]
                                }
                            }
                            // The prefix keeps the TextView's own text size. The integer part gets
                            // pxt_48 and the fraction gets pxt_30, both as absolute pixel sizes.
                            val coupon =
                                SpannableStringBuilder(StringUtil.RMB_NUMBER)
                                    .append(
                                        mainStr,
                                        AbsoluteSizeSpan(
                                            resources.getDimensionPixelSize(
                                                R.dimen.pxt_48
                                            )
                                        ),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    .append(
                                        subStr,
                                        AbsoluteSizeSpan(
                                            resources.getDimensionPixelSize(
                                                R.dimen.pxt_30
                                            )
                                        ),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )

                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_amount)?.text =
                                coupon
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_condition)?.text =
                                it.useLimit ?: ""
                            // The new-person tag shows only when isNew is 1 and the coupon is
                            // collectable or collected.
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_new_person)?.apply {
                                visibility =
                                    if (it.isNew == 1 && bHasCoupon) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                            }
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_desc)?.text =
                                it.couponDesc ?: ""
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_date)?.text =
                                it.useDate ?: ""
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)?.apply {
                                visibility =
                                    if (it.useApp == 1) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                            }
                            // The expiry tag's text is set first, and its visibility is then
                            // derived from that text, so the tag is visible only when isSoon is 1.
                            if (it.isSoon == 1) {
                                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text =
                                    "即将过期"
                            } else {
                                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text =
                                    ""
                            }
                            holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.apply {
                                visibility =
                                    if (holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text.isNullOrEmpty()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                            }
                        }
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates against the dialog window's content view, when one exists, only to get layout
        // params. attachToRoot is false, so the dialog fragment attaches the view itself.
        return inflater.inflate(
            R.layout.dialog_coupon_goods, if (dialog?.window != null) dialog?.window?.findViewById<ViewGroup>(
                android.R.id.content)
            as ViewGroup? else null, false
        )
    }

    /**
     * The theme applies when the dialog is created. Bottom placement and full width are also set
     * on the window in onActivityCreated.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            // Set on every onStart, replacing any earlier listener. Any dismissal of the dialog,
            // including an outside touch or the close button, posts a DismissEvent to the default
            // EventBus and then dismisses the fragment.
            dialog?.setOnDismissListener {
                EventBus.getDefault().post(DismissEvent())
                dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (dialog != null) {
            // Touching outside cancels the dialog, which also dismisses it and so fires the
            // listener set in onStart.
            dialog?.setCanceledOnTouchOutside(true)

            val window = dialog!!.window

            if (window != null) {
                // Full width and content height, anchored to the bottom edge, so the sheet takes
                // the height of its list.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.BOTTOM)
            }
        }

        // Runs after onCreateView, so requireView inside initView returns the inflated layout.
        initView()
    }

    private fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_dialog_coupon_goods)?.apply {
            // Allows load-more gestures even when the list is shorter than the screen; no load
            // listener is attached here.
            setEnableLoadMoreWhenContentNotFull(true)
        }

        requireView().findViewById<TextView>(R.id.coupon_goods_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.list_goods_usable)?.adapter =
            couponListAdapter
        // The px_20 size is passed as both the first and the middle spacing, and three times that
        // value as the last.
        val eachDWidth = ConUtil.dimenSize(R.dimen.px_20)
        requireView().findViewById<RecyclerView>(R.id.list_goods_usable)
            ?.addItemDecoration(
                EachEdgeDivider.Builder().first(eachDWidth)
                    .middle(eachDWidth).last((eachDWidth * 3)).build())

        // Rows are built only from the constructor lists, once each time the view is created.
        assembleList(canList, hasList)
    }

    /**
     * Example: two collectable coupons and no collected ones give five rows: a title, two coupon
     * rows with status 1, a second title, and an empty row flagged 2. Statuses are written onto
     * the passed items, so they become 1 or 2 whatever the server sent.
     */
    private fun assembleList(can: ArrayList<NewCouponItem>?, has: ArrayList<NewCouponItem>?) {
        // A fresh list replaces any earlier one, so the callbacks edit the list that was last
        // handed to the adapter.
        goodsCouponList = ArrayList()
        val usablePart = can?.size ?: 0
        val hasPart = has?.size ?: 0

        goodsCouponList?.apply {
            add(CouponMultiEntity(null, "可领取优惠券"))
            if (usablePart > 0) {
                can?.let {
                    for (coupon in it) {
                        coupon.couponStatus = 1
                        add(CouponMultiEntity(coupon, null))
                    }
                }
            } else {
                add(CouponMultiEntity(null, null, 1))
            }

            add(CouponMultiEntity(null, "已领取优惠券"))
            if (hasPart > 0) {
                has?.let {
                    for (coupon in it) {
                        coupon.couponStatus = 2
                        add(CouponMultiEntity(coupon, null))
                    }
                }
            } else {
                add(CouponMultiEntity(null, null, 2))
            }

            // The adapter's rows point to the same entity objects. Status changes made later
            // through goodsCouponList therefore show after notifyDataSetChanged, but removals need
            // another setList, as the 1006 branch does.
            couponListAdapter.setList(this)
        }
    }

    /**
     * A null id returns without showing the loading dialog. Each callback finds the row whose
     * couponId equals qid and takes the first match, so with duplicate ids only the first such row
     * changes.
     */
    private fun collectCoupon(qid: Int?) {
        qid?.let {
            // Shown before the request is sent; onLoadEnd hides it.
            LoadingDialog.show(context)
            CouponCollectRequest(it).request(null, object : BaseCallback<BaseResponse>() {
                override fun onLoadEnd(isSuccess: Boolean?) {
                    LoadingDialog.hide()
                }

                override fun onSuccess(response: BaseResponse?) {
                    ToastUtils.showShort("领取成功")
                    // The coupon is restyled as collected but stays in its place in the
                    // collectable section, because only its status changes.
                    goodsCouponList?.find { item ->
                        item.body?.couponId == qid
                    }?.body?.let { coupon ->
                        coupon.couponStatus = 2
                    }
                    couponListAdapter.notifyDataSetChanged()
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    // The six listed codes get their own handling. Any other status, or a null
                    // response, only shows the message as a toast.
                    when (response?.status) {
                        "1001", "1004", "1005", "1006", "1007", "1008" -> {
                            // Here the status is known to be one of the six codes, so response is
                            // non-null.
                            when (response.status) {
                                "1006" -> {
                                    val goodsCoupon = goodsCouponList?.find { c ->
                                        c.body?.couponId == qid
                                    }
                                    // Counts collectable rows across the whole list, including the
                                    // one being handled. Example: with three collectable rows the
                                    // count is 3, so this row is removed and two remain. If it is
                                    // the last one, the count is 1, and the row becomes the
                                    // empty-state row instead, so the section keeps a placeholder.
                                    val cans = goodsCouponList?.filter { c ->
                                        c.body?.couponStatus == 1
                                    }?.size ?: 0
                                    if (cans > 1) {
                                        goodsCouponList?.remove(goodsCoupon)
                                    } else {
                                        // With empty set and no title, the row's view type
                                        // becomes the empty-state row (CouponMultiEntity.itemType).
                                        goodsCoupon?.empty = 1
                                    }
                                    goodsCouponList?.let {
                                        // setList is needed because a removal changes the list's
                                        // structure, not just one entity.
                                        couponListAdapter.setList(it)
                                    }
                                    ToastUtils.showShort(response.message)
                                }

                                "1007" -> {
                                    // The coupon is marked sold out: it turns gray, shows the
                                    // sold-out icon and loses its collect button.
                                    goodsCouponList?.find { item ->
                                        item.body?.couponId == qid
                                    }?.body?.let { coupon -> coupon.couponStatus = 3 }
                                    couponListAdapter.notifyDataSetChanged()
                                    ToastUtils.showShort(response.message)
                                }

                                "1008" -> {
                                    // Handled as already collected, with the same restyle as after
                                    // a successful collect.
                                    goodsCouponList?.find { item ->
                                        item.body?.couponId == qid
                                    }?.body?.let { coupon -> coupon.couponStatus = 2 }
                                    couponListAdapter.notifyDataSetChanged()
                                    ToastUtils.showShort(response.message)
                                }

                                "1005" -> {
                                    // Shows the message with an empty cancel text and an enter
                                    // text, and no listener attached.
                                    context?.let { con ->
                                        XDialog(con).setMessage(response.message).setCancelText("")
                                            .setEnterText("我知道了").build()
                                    }
                                }

                                else -> {
                                    // Reached for 1001 and 1004. The message dialog offers cancel,
                                    // and its enter action opens EditCompanyActivity.
                                    context?.let { con ->
                                        XDialog(con).setMessage(response.message)
                                            .setCancelText("取消").setEnterText("立即认证")
                                            .setListener(object : DialogListener {
                                                override fun doEnter(v: Dialog?) {
                                                    val authIntent =
                                                        Intent(context, EditCompanyActivity::class.java)
                                                    con.startActivity(authIntent)
                                                }
                                            }).build()
                                    }
                                }
                            }
                        }

                        else -> {
                            ToastUtils.showShort(response?.message)
                        }
                    }
                }
            })
        }
    }

}
