package com.cynolia.goapp.ui.message

enum class MessageType(var desc: String, var type: Int) {
    DEFAULT("消息中心", -1), // 默认
    ACTIVITY("活动优惠", 44), // 活动优惠
    ORDER("订单通知", 42), // 订单通知
    NEWS("资讯中心", 46), // 资讯中心
    SYSTEM("系统通知", 43), // 系统通知
    ACCOUNT("账户通知", 45); // 账户通知

    companion object {
        /**
         * A linear scan over the six entries; an unknown code gives DEFAULT, whose -1 has no
         * layout in the adapter.
         */
        fun getType(type: Int): MessageType {
            for (messageType in values()) {
                if (messageType.type == type) return messageType
            }
            return DEFAULT
        }
    }
}
