/*
 * Shows the user's personal tab. It loads the user's profile and counters on every resume,
 * pull-to-refresh, login and logout, then fills in the name, avatar, badge counts, company
 * verification panel, balance entry and partner entry. doRefresh is the only place that requests
 * the profile. Its callback goes to loadPage when data arrives and to loadErrorPage on a business
 * exception, and both paths end in setAccountNumber, which draws the counters and posts a
 * CenterNotifyEvent. mUser carries the last profile between these methods. clickEvent handles
 * every tapped view, and most of its targets either open directly when logged in or send the user
 * to LoginActivity first.
 */
package com.cynolia.goapp.ui.home.mine

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.FalsifyFooter
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CenterNotifyEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.net.request.HonorListRequest
import com.cynolia.goapp.net.request.UserMessageRequest
import com.cynolia.goapp.net.response.HonorInfoResponse
import com.cynolia.goapp.net.response.UserMessageData
import com.cynolia.goapp.net.response.UserMessageResponse
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.HonorDownloadActivity
import com.cynolia.goapp.ui.account.SetActivity
import com.cynolia.goapp.ui.address.MineAddressActivity
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.history.HistoryActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.message.MessageTypeActivity
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.partner.PartnerHomeActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.view.SmartHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself as the View.OnClickListener for every view wired in initPage, and subscribes to
 * login and logout events so the tab stays in step with the session.
 */
class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Last profile rendered, read by setAccountNumber and by the verification logic in loadPage.
     * It is null until the first successful load, and loadErrorPage replaces it with a fresh
     * UserMessageData so the previous user's counts are not reused.
     */
    private var mUser: UserMessageData? = null

    override fun onResume() {
        super.onResume()

        // Reloading on every resume means that coming back from login, orders or company editing
        // shows current counts and verification state without a manual pull.
        doRefresh()
    }

    override fun initPage() {
        // The @Subscribe handlers at the end of the class only receive events while this fragment
        // is registered with EventBus, which this call requests from BaseFragment.
        setEventBus(true)

        // Setting the height to 0 keeps the holder in the layout but makes it take no space.
        requireView().findViewById<View>(R.id.mine_holder)?.apply {
            layoutParams.height = 0
        }

        // The header and footer are built from the activity as Context, so this whole block is
        // skipped when the fragment has no activity.
        activity?.also {
            requireView().findViewById<SmartRefreshLayout>(R.id.mine_smart)?.also { refresh ->
                refresh.setRefreshHeader(SmartHeader(it))
                refresh.setRefreshFooter(FalsifyFooter(it))
                // Pull-to-refresh reuses doRefresh; the spinner is stopped in onLoadEnd of that
                // request, not here.
                refresh.setOnRefreshListener { doRefresh() }
            }
        }

        // Each lookup uses ?. so a view missing from the layout is skipped rather than crashing;
        // every tapped view below is handled by clickEvent.
        requireView().findViewById<RoundedImageView>(R.id.mine_head_icon)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_image_message)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_image_settings)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_orders_not_pay)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_orders_not_receive)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_orders_finish)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_orders_all)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_coupon)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_points)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_footprint)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_address)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_pic_download)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_phone)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_linear_feedback)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_user_go_login)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.layout_account_info_query)?.setOnClickListener(this)
    }

    /**
     * Sends UserMessageRequest with a null argument and renders the result asynchronously.
     * Concurrent calls (resume plus a login event, for example) each render their own response in
     * arrival order.
     */
    private fun doRefresh() {
        UserMessageRequest().request(null, object : BaseCallback<UserMessageResponse>() {
            override fun onLoadEnd(isSuccess: Boolean?) {
                // This runs on both success and failure, so the refresh spinner never stays on. It
                // does nothing if the response arrives after the fragment's view is gone.
                view?.findViewById<SmartRefreshLayout>(R.id.mine_smart)?.finishRefresh()
            }

            override fun onSuccess(response: UserMessageResponse?) {
                // The callback can arrive after the view is destroyed, and the render methods use
                // requireView, which would throw, so a late response is dropped.
                if (view == null) return
                // Counters are hidden first and shown again only when the response has data. A
                // success with null data leaves the counters hidden and the rest of the page as it
                // was.
                hideNumberView(true)
                response?.data?.also {
                    hideNumberView(false)
                    loadPage(it)
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: UserMessageResponse?) {
                if (view == null) return
                // A business exception renders the logged-out look: login prompt visible, name and
                // tag hidden, avatar reset.
                loadErrorPage()
            }
        })
    }

    /**
     * Switches the header to the logged-in look, stores the profile, redraws counters, then works
     * out and renders the company verification state, the balance entry and the partner entry.
     */
    private fun loadPage(it: UserMessageData) {
        requireView().findViewById<TextView>(R.id.mine_user_go_login)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mine_user_name)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mine_auth_tag)?.visibility = View.VISIBLE
        hideNumberView(false)
        // mUser must be assigned before setAccountNumber, which reads the counts from it.
        mUser = it
        setAccountNumber()
        requireView().findViewById<RoundedImageView>(R.id.mine_head_icon)?.also { image ->
            if ((it.uri?.length ?: 0) > 0) {
                Glide.with(image)
                    .load(it.domain.toString() + it.uri.toString())
                    .apply(RequestOptions().placeholder(R.drawable.default_head_icon)).into(image)
            }
        }
        requireView().findViewById<TextView>(R.id.mine_user_name)?.text = mUser?.nickname
        mUser?.also { user ->
            // state
            var state = 0
            // state starts at 0 and changes only when plateform is 2 and isHaveCompany is 1. For
            // example, plateform 2, isHaveCompany 1, isEndUser 1 and companyStatus 2 gives state
            // 2. The same user with isEndUser 0 gives -1. With plateform 1, the result is 0
            // whatever the other fields are.
            if (user.plateform != null && user.plateform == 2) {
                if (user.isHaveCompany != null && user.isHaveCompany == 1) {
                    // 有企业信息
                    if (user.isEndUser ?: 1 == 0) {
                        state = -1
                    } else {
                        // companyStatus 1, 2 and 3 map to the same state number; null or any other
                        // value maps to 0, the same as a user with no company.
                        state = if (user.companyStatus ?: 0 == 1) {
                            1
                        } else if (user.companyStatus ?: 0 == 2) {
                            2
                        } else if (user.companyStatus ?: 0 == 3) {
                            3
                        } else {
                            0
                        }
                    }
                }
            }

            // Each branch sets the tag text, the visibility of the verification panel, the action
            // text and arrow, and the panel's click listener. All four must be set in every branch
            // because the views keep what the previous refresh left on them.
            when (state) {
                // not eligible
                -1 -> kotlin.run {
                    // State -1 hides the whole verification panel, so its text and listener are
                    // not touched here.
                    requireView().findViewById<TextView>(R.id.mine_auth_tag)?.text = "非民营医疗机构会员"

                    // 隐藏认证状态布局
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.GONE
                }
                // 未提交  0
                // 待审核  1
                // 审核通过  2
                // 审核不通过  3
                0 -> kotlin.run {
                    requireView().findViewById<TextView>(R.id.mine_auth_tag)?.text = "未认证"

                    // 显示认证状态布局
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_mine_auth_info)?.text = "您的企业信息尚未认证"
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.text = "立即认证"
                    // 跳转至企业认证界面
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_auth_now_arrow)?.visibility = View.VISIBLE
                    // Tapping the panel opens EditCompanyActivity. The "companyStatus" extra
                    // carries user.isVerified as a string, which is "null" when isVerified is
                    // null.
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.setOnClickListener {
                        startActivity(
                            Intent(
                                context,
                                EditCompanyActivity::class.java
                            ).putExtra("companyStatus", user.isVerified.toString())
                        )
                    }

                }
                1 -> kotlin.run {
                    // 企业认证  待审核
                    requireView().findViewById<TextView>(R.id.mine_auth_tag)?.text = "认证中"

                    // 显示认证状态布局
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_mine_auth_info)?.text = "您的企业信息认证中, 请耐心等待或联系客服"
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_auth_now_arrow)?.visibility = View.GONE
                    // The listener is cleared because a state 0 or 3 render on an earlier refresh
                    // may have left one that opens the edit page.
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.setOnClickListener(null)
                }

                2 -> kotlin.run {
                    // 审核通过
                    requireView().findViewById<TextView>(R.id.mine_auth_tag)?.text = "认证通过"

                    // 显示认证状态布局
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_mine_auth_info)?.text = "企业信息已认证通过, 您可以正常进行下单购买了"
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_auth_now_arrow)?.visibility = View.GONE
                    // Cleared for the same reason as in state 1, so an approved panel does nothing
                    // when tapped.
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.setOnClickListener(null)
                }
                // 审核不通过  跳转编辑页
                3 -> kotlin.run {
                    requireView().findViewById<TextView>(R.id.mine_auth_tag)?.text = "认证未通过"

                    // 显示认证状态布局
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_mine_auth_info)?.text = "您的企业信息认证未通过"
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.text = "立即修改"
                    // 跳转至企业认证界面
                    requireView().findViewById<TextView>(R.id.tv_auth_now)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_auth_now_arrow)?.visibility = View.VISIBLE
                    // Same target and extra as state 0; only the tag text, info text and button
                    // text differ.
                    requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.setOnClickListener {
                        startActivity(
                            Intent(
                                context,
                                EditCompanyActivity::class.java
                            ).putExtra("companyStatus", user.isVerified.toString())
                        )
                    }

                }
            }

            // 查看余额
            requireView().findViewById<TextView>(R.id.layout_account_info_query)?.visibility = View.GONE
            // Only a loginStatus of exactly 0 hides the balance entry; null or any other value
            // shows it.
            if (user.loginStatus != null && user.loginStatus == 0) {
                requireView().findViewById<TextView>(R.id.layout_account_info_query)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.layout_account_info_query)?.visibility = View.VISIBLE
            }

            // 隐藏合作伙伴入口
            requireView().findViewById<LinearLayout>(R.id.mine_linear_partner)?.visibility = View.GONE

            // The partner entry is hidden first and shown only when isPartnerFlag is 1, with a
            // listener that opens PartnerHomeActivity. When hidden, a listener from an earlier
            // refresh stays but cannot be tapped.
            val show = if (it?.isPartnerFlag != null && it?.isPartnerFlag == 1) true else false
            if (show) {
                requireView().findViewById<LinearLayout>(R.id.mine_linear_partner)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.mine_linear_partner)?.setOnClickListener{
                    startActivity(Intent(context, PartnerHomeActivity::class.java))
                }
            }
        }
    }

    /**
     * Renders the logged-out header: login prompt shown, name, tag, partner entry, balance entry
     * and verification panel hidden, counters hidden, avatar reset to the default icon.
     */
    private fun loadErrorPage() {
        requireView().findViewById<TextView>(R.id.mine_user_go_login)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mine_user_name)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mine_auth_tag)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.mine_linear_partner)?.visibility = View.GONE
        hideNumberView(true)
        // The profile is replaced rather than set to null, so setAccountNumber still runs its
        // per-badge hide-then-show logic on the new object.
        mUser = UserMessageData()
        setAccountNumber()
        requireView().findViewById<RoundedImageView>(R.id.mine_head_icon)?.setImageResource(R.drawable.default_head_icon)
        // 隐藏余额查询
        requireView().findViewById<TextView>(R.id.layout_account_info_query)?.visibility = View.GONE
        // 隐藏认证状态布局
        requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.GONE
    }

    /**
     * Posts whether any dot should show, which is hasPot or Constants.hasNewVersion, while
     * set_point follows only hasNewVersion. For example, hasPot true and hasNewVersion false posts
     * true and hides set_point.
     */
    private fun setMineHasPot(hasPot: Boolean) {
        EventBus.getDefault().post(CenterNotifyEvent(if (hasPot || Constants.hasNewVersion) true else false))
        if (Constants.hasNewVersion) {
            requireView().findViewById<View>(R.id.set_point)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.set_point)?.visibility = View.GONE
        }
    }

    /**
     * The first setMineHasPot(false) resets the posted state even when mUser is null, in which
     * case nothing else is drawn. With a user, each badge is hidden and then shown only for a
     * count above 0.
     */
    private fun setAccountNumber() {
        setMineHasPot(false)
        mUser?.also {
            requireView().findViewById<TextView>(R.id.text_number_message)?.visibility = View.GONE
            // Counts above 99 are capped in the text: myNewsCount 150 shows "99+", 7 shows "7",
            // and null or 0 leaves the badge hidden.
            if ((it.myNewsCount ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.text_number_message)?.visibility = View.VISIBLE
                if ((it.myNewsCount ?: 0) > 99) {
                    requireView().findViewById<TextView>(R.id.text_number_message)?.text = "99+"
                } else {
                    requireView().findViewById<TextView>(R.id.text_number_message)?.text = it.myNewsCount.toString()
                }
                // Only unread messages feed the posted dot state; unpaid and unreceived counts
                // affect only their own badges.
                setMineHasPot(true)
            } else {
                setMineHasPot(false)
            }
            // notPayCount and notReceiveCount use the same rule as messages: hidden at null or 0,
            // the number up to 99, "99+" above.
            requireView().findViewById<TextView>(R.id.number_wait_pay)?.visibility = View.GONE
            if ((it.notPayCount ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.number_wait_pay)?.visibility = View.VISIBLE
                if ((it.notPayCount ?: 0) > 99) {
                    requireView().findViewById<TextView>(R.id.number_wait_pay)?.text = "99+"
                } else {
                    requireView().findViewById<TextView>(R.id.number_wait_pay)?.text = it.notPayCount.toString()
                }
            }
            requireView().findViewById<TextView>(R.id.number_wait_receive)?.visibility = View.GONE
            if ((it.notReceiveCount ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.number_wait_receive)?.visibility = View.VISIBLE
                if ((it.notReceiveCount ?: 0 > 99)) {
                    requireView().findViewById<TextView>(R.id.number_wait_receive)?.text = "99+"
                } else {
                    requireView().findViewById<TextView>(R.id.number_wait_receive)?.text = it.notReceiveCount.toString()
                }
            }
        }
    }

    /**
     * Nothing to do here; loading is driven by onResume, pull-to-refresh and the login and logout
     * events.
     */
    override fun doLogic() {}

    /**
     * A logged-in user goes straight to the target. Otherwise the same start call is registered
     * with LoginController.setRunnable, then LoginActivity opens with page_from "MineFragment".
     * The registration must come before LoginActivity is started.
     */
    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.mine_head_icon, R.id.layout_account_info_query -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, AccountInfoActivity::class.java))
                } else {
                    LoginController.setRunnable { startActivity(Intent(activity, AccountInfoActivity::class.java)) }
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_image_message -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MessageTypeActivity::class.java))
                } else {
                    LoginController.setRunnable {
                        startActivity(Intent(activity, MessageTypeActivity::class.java))
                    }

                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            // Settings opens without a login check.
            R.id.mine_image_settings -> {
                startActivity(Intent(activity, SetActivity::class.java))
            }
            // The orders screen gets a "page" extra per entry: 0 for all, 1 for unpaid, 2 for not
            // received and 3 for finished.
            R.id.mine_linear_orders_all -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineOrdersActivity::class.java).putExtra("page", 0))
                } else {
                    LoginController.setRunnable {
                        startActivity(
                            Intent(
                                activity,
                                MineOrdersActivity::class.java
                            ).putExtra("page", 0)
                        )
                    }

                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_orders_not_pay -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineOrdersActivity::class.java).putExtra("page", 1))
                } else {
                    LoginController.setRunnable {
                        startActivity(
                            Intent(
                                activity,
                                MineOrdersActivity::class.java
                            ).putExtra("page", 1)
                        )
                    }

                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_orders_not_receive -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineOrdersActivity::class.java).putExtra("page", 2))
                } else {
                    LoginController.setRunnable {
                        startActivity(
                            Intent(
                                activity,
                                MineOrdersActivity::class.java
                            ).putExtra("page", 2)
                        )
                    }

                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_orders_finish -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineOrdersActivity::class.java).putExtra("page", 3))
                } else {
                    LoginController.setRunnable {
                        startActivity(
                            Intent(
                                activity,
                                MineOrdersActivity::class.java
                            ).putExtra("page", 3)
                        )
                    }

                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            // The points web view opens with GoConfig.MINE_POINTS_URL in both branches. When not
            // logged in, LoginActivity is started right after it, so the login screen is on top,
            // and no runnable is registered.
            R.id.mine_linear_points -> {
                if (hasLogin()) {
                    val intent = Intent(context, X5WebViewActivity::class.java)
                    intent.putExtra("targetUri", GoConfig.MINE_POINTS_URL)
                    intent.putExtra("title", "我的积分")
                    intent.putExtra("showDirectGo", false)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, X5WebViewActivity::class.java)
                    intent.putExtra("targetUri", GoConfig.MINE_POINTS_URL)
                    intent.putExtra("title", "我的积分")
                    intent.putExtra("showDirectGo", false)
                    startActivity(intent)
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_address -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineAddressActivity::class.java))
                } else {
                    LoginController.setRunnable { startActivity(Intent(activity, MineAddressActivity::class.java)) }
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_footprint -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, HistoryActivity::class.java))
                } else {
                    LoginController.setRunnable { startActivity(Intent(activity, HistoryActivity::class.java)) }
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            // When logged in, this first fetches the honor list and opens the download screen only
            // if data comes back. When not logged in, only LoginActivity opens and no runnable is
            // registered, so the user has to tap again after logging in.
            R.id.mine_linear_pic_download -> {
                if (hasLogin()) {
                    requestBankInfoHonor()
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            // Feedback and the phone list open without a login check.
            R.id.mine_linear_feedback -> startActivity(Intent(activity, FeedbackActivity::class.java))
            R.id.mine_linear_coupon -> {
                if (hasLogin()) {
                    startActivity(Intent(activity, MineCouponActivity::class.java))
                } else {
                    LoginController.setRunnable { startActivity(Intent(activity, MineCouponActivity::class.java)) }
                    startActivity(Intent(activity, LoginActivity::class.java).apply {
                        putExtra("page_from", "MineFragment")
                    })
                }
            }
            R.id.mine_linear_phone -> startActivity(Intent(activity, HotOnlineListActivity::class.java))
            // The login prompt shown on the logged-out header opens LoginActivity directly, with
            // no follow-up runnable.
            R.id.mine_user_go_login -> startActivity(Intent(activity, LoginActivity::class.java).apply {
                putExtra("page_from", "MineFragment")
            })
        }
    }

    /**
     * Delivered on the main thread by EventBus, so doRefresh and its view work run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginRefresh(loginRefresh: LoginSuccessEvent) = doRefresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutRefresh(loginRefresh: LogoutSuccessEvent) = run {
        // doRefresh is asynchronous, so the verification panel is hidden immediately to avoid
        // showing the previous user's state while the request is pending.
        doRefresh()
        requireView().findViewById<LinearLayout>(R.id.layout_mine_auth_state)?.visibility = View.GONE
    }

    /**
     * Toggles only the visibility of the three counters, not their text. The false case shows all
     * three, even zero counts, until setAccountNumber hides those that are 0.
     */
    fun hideNumberView(isHide: Boolean) {
        requireView().findViewById<TextView>(R.id.number_wait_pay)?.visibility = if (isHide) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.number_wait_receive)?.visibility = if (isHide) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_number_message)?.visibility = if (!isHide) View.VISIBLE else View.GONE
    }


    /**
     * Fetches the honor list and, when the response has data, opens HonorDownloadActivity with the
     * notice text and the qualification list as a parcelable list extra. A null response or null
     * data opens nothing.
     */
    private fun requestBankInfoHonor() {
        HonorListRequest().request(null, object : BaseCallback<HonorInfoResponse>() {
            override fun onSuccess(response: HonorInfoResponse?) {
                response?.also { res ->
                    res.data?.also { data ->
                        val intent = Intent(activity, HonorDownloadActivity::class.java)
                        intent.putExtra("HonorNotice", data.notice)
                        intent.putParcelableArrayListExtra("HonorInfoList", data.qualificationDtoList)
                        startActivity(intent)
                    }
                }
            }
        })

    }

    /**
     * Layout inflated by BaseFragment for this tab; every view id looked up above must exist in
     * it, or the matching ?. call does nothing.
     */
    override fun getLayoutRes() = R.layout.fragment_tab_mine
}
