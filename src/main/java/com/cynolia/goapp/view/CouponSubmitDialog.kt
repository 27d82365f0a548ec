/*
 * Shows a bottom-anchored dialog with two pager tabs: coupons that can be applied to the given SKU
 * list and coupons that cannot. Once the activity is created, the dialog sizes its window, shows a
 * loading indicator and requests the coupons. The response, or a failure, feeds initView, which
 * stores the per-tab counts, wires the tab clicks and builds the pager adapter. Tab changes go
 * through select and onPageSelected into updateTextView, which recolors and relabels both tabs
 * from frameCount. While started, the dialog is registered with EventBus, so a DismissEvent posted
 * elsewhere closes it.
 */
package com.cynolia.goapp.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.DismissEvent
import com.cynolia.goapp.net.request.ConfirmOrderRequest
import com.cynolia.goapp.net.request.OrderSubmitCouponRequest
import com.cynolia.goapp.net.response.NewCouponItem
import com.cynolia.goapp.net.response.OrderSubmitCouponResponse
import com.cynolia.goapp.ui.coupon.DisableCouponFragment
import com.cynolia.goapp.ui.coupon.EnableCouponFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * couponId is passed only to the enabled-coupon page, and skuList is sent as the request
 * parameter; both may be null.
 */
class CouponSubmitDialog(var couponId: Int?, private val skuList: ArrayList<ConfirmOrderRequest.OrderConfirmSkuBean>?) : AppCompatDialogFragment() {

    /**
     * No-argument constructor; an instance built this way requests coupons with a null SKU list
     * and marks no coupon id.
     */
    constructor() : this(null, null)

    private var screenWidth = 0

    /**
     * Page restored by select at the end of initView; onPageSelected keeps it current.
     */
    private var tabIndex = 0
    private val frameTitle = arrayOf("可用优惠券", "不可用优惠券")
    /**
     * Holds the available and unavailable counts shown in the tab labels; it stays {0, 0} until
     * initView runs.
     */
    private var frameCount: Array<Int?> = arrayOf(0, 0)
    companion object {
        const val ADJUST_INDICATOR_RATE = 1
        const val TAB_COUNT = 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: ViewGroup? = dialog?.window?.findViewById(android.R.id.content)
        // The window's content view is passed only so layout params resolve; attachToRoot is
        // false, so the fragment attaches the view itself.
        return inflater.inflate(R.layout.dialog_coupon_submit, view, false)
    }

    override fun onStart() {
        super.onStart()
        // The guard stops onStart from registering twice when the dialog is started again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Closing the dialog by any route unregisters it from EventBus before dismissing the
        // fragment.
        dialog?.setOnDismissListener{
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            dismiss()
        }
    }

    @Subscribe
    fun dismissDialog(event: DismissEvent) {
        dialog?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.run {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
        // Views are wired only after this request returns, so the tabs stay unlabelled until then.
        getCanUseCoupons()
    }

    private fun initView(canGetList: ArrayList<NewCouponItem>?, canNotUseList: ArrayList<NewCouponItem>?) {
        screenWidth = ScreenUtils.getAppScreenWidth()
        requireView().findViewById<TextView>(R.id.coupon_submit_close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.coupon_linear_enable)?.setOnClickListener {
            select(0)
        }
        requireView().findViewById<LinearLayout>(R.id.coupon_linear_disable)?.setOnClickListener {
            select(1)
        }
        //Coupon数量
        val canGetCount = canGetList?.size ?: 0
        val canNotUseCount = canNotUseList?.size ?: 0
        // Must be set before select below, because updateTextView reads these counts.
        frameCount = arrayOf(canGetCount, canNotUseCount)
        //界面显示
        requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val lp = requireView().findViewById<ImageView>(R.id.coupon_tab_line)?.layoutParams as LinearLayout.LayoutParams
                lp.width = screenWidth / TAB_COUNT * ADJUST_INDICATOR_RATE
                // With screenWidth 1080, width is 540; at position 0 with 540 px of scroll,
                // leftMargin = 0 + 270 + 0 = 270. The indicator moves by half the page scroll
                // pixels.
                lp.leftMargin = screenWidth / TAB_COUNT * position + (positionOffsetPixels / TAB_COUNT) + (screenWidth / TAB_COUNT - lp.width) / 2
                requireView().findViewById<ImageView>(R.id.coupon_tab_line)?.layoutParams = lp
            }

            override fun onPageSelected(position: Int) {
                updateTextView(position)
                tabIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Both pages are created once per adapter, and getItem returns them by index.
            private val frames: Array<Fragment>  = arrayOf(
                EnableCouponFragment(canGetList, couponId),
                DisableCouponFragment(canNotUseList)
            )
            override fun getItem(position: Int): Fragment {
                return frames[position]
            }

            override fun getCount(): Int {
                return frames.size
            }
        }
        select(tabIndex)
    }

    //选中
    private fun select(select: Int) {
        // Ignores any index outside 0..TAB_COUNT-1, so frameTitle and frameCount are never read
        // out of range.
        if (select < 0 || select >= TAB_COUNT) {
            return
        }
        updateTextView(select)
        requireView().findViewById<ViewPager>(R.id.coupon_submit_pager)?.currentItem = select
    }

    /**
     * 选中状态下更新字体
     * @param select 选中的下标
     */
    private fun updateTextView(select: Int) {
        // The selected tab turns blue_light and the other turns color_000.
        requireView().findViewById<TextView>(R.id.coupon_text_enable)?.setTextColor(ColorUtils.getColor(if (select == 0) R.color.blue_light else R.color.color_000))
        requireView().findViewById<TextView>(R.id.coupon_text_disable)?.setTextColor(ColorUtils.getColor(if (select == 1) R.color.blue_light else R.color.color_000))
        //更新显示数量
        requireView().findViewById<TextView>(R.id.coupon_text_enable)?.text =
            frameTitle[0] + if (frameCount[0]!! > 0) " (${if (frameCount[0]!! > 99) "99+" else frameCount[0]})" else "(0)"
        // The label reads " (5)" for 5 and " (99+)" for 150; a count of 0 gives "(0)" with no
        // leading space.
        requireView().findViewById<TextView>(R.id.coupon_text_disable)?.text =
            frameTitle[1] + if (frameCount[1]!! > 0) " (${if (frameCount[1]!! > 99) "99+" else frameCount[1]})" else "(0)"
    }

    private fun getCanUseCoupons() {
        LoadingDialog.show(context)
        OrderSubmitCouponRequest().request(ConfirmOrderRequest.Param(skuList), object : BaseCallback<OrderSubmitCouponResponse>() {
            override fun onSuccess(response: OrderSubmitCouponResponse?) {
                // Skips the UI work when the fragment's view is already gone before the response
                // arrives.
                if (this@CouponSubmitDialog.view == null) return
                initView(response?.data?.availableCouponList, response?.data?.unAvailableCouponList)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                LoadingDialog.hide()
                // When isSuccess is not true, both tabs are built empty, with counts of 0.
                if (isSuccess != true && this@CouponSubmitDialog.view != null) {
                    initView(null, null)
                }
            }
        })
    }

    /**
     * Selects the style used to build this dialog's window.
     */
    override fun getTheme(): Int  {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
