package com.cynolia.goapp.net.response

import java.util.ArrayList

/**
 *@Description 结算页优惠券列表
 */
data class OrderSubmitCouponData(var availableCouponList :ArrayList<NewCouponItem>?, // 可用
                                 var unAvailableCouponList :ArrayList<NewCouponItem>? //不可用
)
