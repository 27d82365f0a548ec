/*
 * Wraps a nullable list index; the existing comment maps 0, 1 and 2.
 */
package com.cynolia.goapp.constant

/**
 * 跳到订单列表页使用EventBus,0全部订单，1待付款，2待评价
 */
class OrderListEvent {
    var index:Int?=null

    constructor(index: Int?) {
        this.index=index
    }

}
