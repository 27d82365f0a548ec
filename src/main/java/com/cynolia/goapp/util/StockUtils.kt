/*
 * Sets the stock hint TextView, and in one overload a quantity editor's maximum, from the goods'
 * sale, login, stock and activity fields. The two simple overloads pick among three string
 * resources by comparing the wanted quantity with stock. The detail overload adds an activity
 * mode, active when activityStatus is 1 or 2, in which hints and limits come from activity stock,
 * the per-activity limit and the account's remaining quota.
 */
package com.cynolia.goapp.util

import android.view.View
import android.widget.TextView
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.StringUtils
import com.cynolia.goapp.R

object StockUtils {

    /**
     * loginStatus 未登录-1 待认证1 已认证2 已完成认证3
     */
    fun updateStockUI(
        isOnSale: Boolean,
        loginStatus: Int,
        stock: Int?,
        unit: String?,
        num: Int,
        tv: TextView?
    ) {
        // The hint is shown only when the goods are on sale, stock is known and loginStatus is 2
        // or 3. For example, stock 5 with num 8 gives stock_not_enough formatted with 5 and unit,
        // while stock 0 gives delivery_time whatever num is.
        if (isOnSale && stock != null && (loginStatus == 2 || loginStatus == 3)) {
            tv?.visibility = View.VISIBLE
            tv?.text = when {
                stock <= 0 -> StringUtils.getString(R.string.delivery_time)
                num <= stock -> StringUtils.getString(R.string.stock_enough)
                num > stock -> StringUtils.getString(R.string.stock_not_enough, stock, unit)
                else -> null
            }
        } else {
            tv?.visibility = View.GONE
        }
    }

    /**
     * loginStatus 未登录-1 待认证1 已认证2 已完成认证3
     */
    fun updateStockUI(
        isOnSale: Boolean,
        loginStatus: Int,
        stock: Int?,
        unit: String?,
        num: Int,
        tv: TextView?,
        tv2:TextView
    ) {
        // Unlike the first overload, this one does not consult loginStatus.
        if (isOnSale && stock!=null) {
            tv?.visibility = View.VISIBLE
            tv?.text = when {
                stock <= 0 -> StringUtils.getString(R.string.delivery_time)
                num <= stock -> StringUtils.getString(R.string.stock_enough)
                num > stock -> StringUtils.getString(R.string.stock_not_enough, stock, unit)
                else -> null
            }
            // tv2 shows only when num fits in stock. In the else branch it keeps its previous
            // visibility.
            tv2.visibility=when{
                num<=stock ->View.VISIBLE
                else -> View.GONE
            }
        } else {
            tv?.visibility = View.GONE
        }
    }


    /**
     * 商品详情 根据接口返回 更新文案
     */
    fun updateStockUI(
        loginStatus: Int?,//登陆
        isOnSale: Boolean,//在售
        activityStatus: Int?,//活动状态
        stock: Int?,//库存
        activityStock: Int?,//活动库存
        activityLimit: Int?,//活动限购
        accountLimit: Int?,//账户剩余额度
        progress: Int?,//抢购进度
        buyNum: Int,//当前购买数量
        goodsUnit: String?,//商品单位
        tip: TextView?,//库存文案
        ne:NumEditor?//数量选择 限制购买
    ) {
        //是否有 活动模块
        val isActivity = activityStatus==1 || activityStatus == 2
        //登陆
        val isAuth = loginStatus==2 || loginStatus==3

        //真正的可购买数量
        val realCanBuyNum = kotlin.math.min(accountLimit?:0, activityStock?:0)

        tip?.apply {
            // In activity mode the hint needs every activity field to be present and progress to
            // be below 100. Otherwise it needs only a known stock.
            visibility = if (isOnSale && (if (isActivity) activityStatus!=null && activityStock!=null && activityLimit!=null && accountLimit!=null && progress!=null && progress<100 else stock!=null)){
                View.VISIBLE
            }else{
                View.GONE
            }
            // Example for a logged-in user with activityStatus 2, activityLimit 5, accountLimit 2
            // and activityStock 10. realCanBuyNum is min(2, 10) = 2, which does not equal the
            // limit, and the stock is not 0. Since 2 lies in 1 until 5, the can-still-buy text
            // shows 2.
            text = when{
                //没有活动模块 和以前一样
                !isActivity -> when{
                            stock == null -> null
                            stock<=0 -> StringUtils.getString(R.string.delivery_time)
                            buyNum<=stock -> StringUtils.getString(R.string.stock_enough)
                            buyNum>stock -> StringUtils.getString(R.string.stock_not_enough, stock, goodsUnit)
                            else -> null
                        }
                //明确是活动模块
                activityStatus == null || activityStock == null || activityLimit == null || accountLimit == null -> null
                //已登陆
                isAuth -> when{
                            //活动未开始 显示限购
                            (activityStatus == 1) -> "限购${activityLimit}$goodsUnit"
                            //真正的最多可购买数量小于活动库存
                            realCanBuyNum==activityLimit && realCanBuyNum < activityStock -> "限购${activityLimit}$goodsUnit"
                            //活动库存为0
                            activityStock==0 -> "已抢光"
                            //账户剩余额度小于活动库存 账户剩余额度大于0 并且小于限购数量
                            accountLimit < activityStock && accountLimit in 1 until activityLimit  -> "您还可购买${realCanBuyNum}$goodsUnit"
                            //账户剩余额度大于等于活动库存 活动库存大于0
                            activityStock in 1..accountLimit -> "活动库存仅剩${realCanBuyNum}$goodsUnit"
                            else -> null
                        }
                //未登陆
                else -> "限购${activityLimit}$goodsUnit"
            }
        }

        //商品不是在售状态 return 防止限购数量设置出错
        if (!isOnSale) return

        //设置限购数量
        ne?.apply {
            // 9999 caps non-activity goods, and -1 marks missing activity fields. A user who is
            // not logged in, or an activity that has not started, uses activityLimit. A running
            // activity uses realCanBuyNum, in which a null quota or stock counted as 0.
            val limitNum = when{
                !isActivity -> 9999 //不是活动模块
                activityStatus == null || activityStock == null || activityLimit == null || accountLimit == null -> -1
                else -> when{
                    (!isAuth || activityStatus==1)-> activityLimit //未登录或活动未开始 取活动限购
                    else -> realCanBuyNum //活动进行中 取用户实际可购买
                }
            }
            // Zero or negative limits, including -1, skip setNumLimit, so the editor keeps
            // whatever maximum it had before.
            if (limitNum>0){
                setNumLimit(maxNum = limitNum)
            }
        }
    }

}
