package com.cynolia.goapp.constant

/**
 * 再次选择支付方式
 */
class PayReorderEvent
