/*
 * Routes a tapped push notification to an app screen chosen by its business type. Extras arrive
 * either as a string map or as a MessageItem: the map overload copies known keys into a
 * MessageItem and delegates to the second overload, which does the routing. When HomeActivity is
 * already alive, most targets open at once through openActivityWithLogin. Otherwise
 * HomeActivity.startWithTask starts first and runs the opening as its callback. The login gate
 * checks the saved "UserToken"; when it is empty, the opening is parked in LoginController and
 * LoginActivity is shown instead.
 */
package com.cynolia.goapp.jpush

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.bese.util.SP
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.goapp.net.response.MessageItem
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.message.MessageListActivity
import com.cynolia.goapp.ui.message.MessageType
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.util.AppManager
import com.cynolia.goapp.util.JumpRouter

object ExtraMessageHelper {

    /**
     * A null map, or a missing key, leaves the matching field null; keys other than the nine
     * copied here are dropped.
     */
    fun noticeMessageRouter(ctx : Context?, extraMap: Map<String, String>?) {
        val info = MessageItem().apply {
            title = extraMap?.get("title")
            content = extraMap?.get("content")
            category = extraMap?.get("category")
            businessType = extraMap?.get("businessType")
            addTime = extraMap?.get("addTime")
            url = extraMap?.get("url")
            parameter1 = extraMap?.get("parameter1")
            parameter2 = extraMap?.get("parameter2")
            parameter3 = extraMap?.get("parameter3")
        }
        noticeMessageRouter(ctx, info)
    }

    /**
     * The log line runs before the null check, so a null item is still logged (as null) and then
     * nothing opens.
     */
    fun noticeMessageRouter(ctx : Context?, extraData: MessageItem?) {
        LogUtils.i("Push-->", "noticeMessageRouter | ${extraData?.businessType}")
        extraData ?: return
        extraData.apply {
            // Codes are compared as strings. A null or unlisted businessType falls to the else
            // branch, which only opens the home screen.
            when (businessType) {
                "155", "156", "160", "161" -> {
                    // 账户信息
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        openActivityWithLogin(ctx, Intent(ctx, AccountInfoActivity::class.java))

                    } else {
                        // With no home screen alive, HomeActivity starts first and opens the
                        // target from its callback, behind the same login gate.
                        HomeActivity.startWithTask(ctx, {
                            ActivityUtils.startActivity(Intent(ctx, AccountInfoActivity::class.java))
                        }, needLogin = true)
                    }
                }
                "157", "164" -> {
                    // 优惠券
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        openActivityWithLogin(ctx, Intent(ctx, MineCouponActivity::class.java))
                    } else {
                        HomeActivity.startWithTask(ctx, {
                            ActivityUtils.startActivity(Intent(ctx, MineCouponActivity::class.java))
                        }, needLogin = true)
                    }
                }
                "158", "159", "169" -> {
                    // 订单详情
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        // parameter1 is passed as the "orderId" string extra unchanged, so a
                        // missing value arrives as null.
                        val intent = Intent(ctx, OrderDetailsActivity::class.java)
                                .putExtra("orderId", parameter1)
                        openActivityWithLogin(ctx, intent)
                    } else {
                        HomeActivity.startWithTask(ctx, {
                            ActivityUtils.startActivity(Intent(ctx, OrderDetailsActivity::class.java)
                                    .putExtra("orderId", parameter1))
                        }, needLogin = true)
                    }
                }
                "170" -> {
                    // 系统消息
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        val intent = Intent(ctx, MessageListActivity::class.java)
                                .putExtra(MessageType::class.java.name, MessageType.SYSTEM)
                        openActivityWithLogin(ctx, intent)
                    } else {
                        HomeActivity.startWithTask(ctx, {
                            ActivityUtils.startActivity(Intent(ctx, MessageListActivity::class.java)
                                    .putExtra(MessageType::class.java.name, MessageType.SYSTEM))
                        }, needLogin = true)
                    }
                }
                "171" -> {
                    // Falls back to 0 when parameter2 is null or not a valid Int. For example,
                    // "abc" or "99999999999" throws, the empty catch swallows it, and the value
                    // stays 0.
                    var outParameter2 = 0
                    try {
                        outParameter2 = parameter2?.toInt() ?: 0
                    } catch (e: Exception) {}
                    // Unlike the other branches, this one has no login gate: JumpRouter runs
                    // directly, and needLogin is not passed to startWithTask.
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        JumpRouter.jump(outParameter2, parameter3, "")
                    } else {
                        HomeActivity.startWithTask(ctx, {
                            JumpRouter.jump(outParameter2, parameter3, "")
                        })
                    }
                }
                "172" -> {
                    // 我的订单，按 parameter1 选择页签
                    val orderIndex = when (extraData.parameter1) {
                        "0" -> 1
                        "1" -> 2
                        "2" -> 3
                        "3" -> 4
                        else -> 0
                    }
                    if (AppManager.isActivityExist(HomeActivity::class.java)) {
                        val intent = Intent(ctx, MineOrdersActivity::class.java)
                                .putExtra("page", orderIndex)
                        openActivityWithLogin(ctx, intent)
                    } else {
                        HomeActivity.startWithTask(ctx, {
                            ActivityUtils.startActivity(Intent(ctx, MineOrdersActivity::class.java)
                                    .putExtra("page", orderIndex))
                        }, needLogin = true)
                    }
                }
                else -> {
                    // 其他类型只打开首页
                    HomeActivity.startWithTask(ctx, null, false)
                }
            }
        }

    }

    /**
     * A missing token and an empty one are treated alike, because of the "" default. Only in that
     * case is the target deferred to the runnable stored in LoginController; otherwise it starts
     * immediately.
     */
    private fun openActivityWithLogin(ctx: Context?, intent: Intent) {
        if (TextUtils.isEmpty(SP.getString("UserToken", ""))) {
            // 未登录
            LoginController.setRunnable(Runnable {
                ActivityUtils.startActivity(intent)
            })
            ActivityUtils.startActivity(Intent(ctx, LoginActivity::class.java))
        } else {
            ActivityUtils.startActivity(intent)
        }
    }
}
