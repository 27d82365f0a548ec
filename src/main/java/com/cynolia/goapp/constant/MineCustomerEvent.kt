package com.cynolia.goapp.constant

/**
 * 状态信息变化
 *
 * @param enableCount 可分配客户数量
 * @param soonLoseCount 即将流失状态-客户数量
 * @param loseCount 已流失状态-客户数量
 */
class MineCustomerEvent(var enableCount: Int?, var soonLoseCount: Int?, var loseCount: Int?, var typeDesc: String?)
