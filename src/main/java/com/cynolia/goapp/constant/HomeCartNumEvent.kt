package com.cynolia.goapp.constant

/**
 * description: 刷新购物车数量(主要用于刷新底部购物车)
 */
class HomeCartNumEvent(var cartNum: Int?)
