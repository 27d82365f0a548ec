/*
 * Collects fixed key names in one object, so that the code writing a value and the code reading it
 * use the same spelling. Keys are grouped by feature: search, goods, orders, verification, web
 * pages, messages, addresses and countdown. Changing a string value means anything stored under
 * the old name is no longer found by this key.
 */
package com.cynolia.goapp.constant

object IntentConfig {
    const val PHONE = "intent_phone"
    const val FLAG = "flag"
    const val LOGOUT_REASON = "logout_reason"

    const val SEARCH_KEYWORDS = "search_keywords"
    const val SEARCH_TYPE = "search_type"
    const val SEARCH_FROM_INPUT = "search_from_input"
    const val SEARCH_KEY_ID = "search_key_id"
    const val SEARCH_KEY_ID2 = "search_key_id_two"
    const val SEARCH_TYPE_JX = "search_type_jx"
    /* 商品id*/
    const val GOODS_ID = "goods_id"

    /* 订单id*/
    const val ORDER_ID = "order_id"
    const val ORDER_TYPE = "order_type"

    /* 获取验证码场景*/
    const val VER_CODE_PAGE_TYPE = "verify_page_type"

    const val SHOW_EXTRA_TITLE_ICON = "show_extra_title_icon"

    const val WEB_VIEW_URL = "web_view_url"
    const val WEB_TITLE_NAME = "web_title_name"
    const val APK_DOWNLOAD_URL = "apk_download_url"

    // 从二级类目页面跳转过来 1 从商品详情页面跳转过来
    const val FROM_PAGE = "from_page"
    // 一级类目跳转过来
    const val HOME_CURRENT_PAGE = "home_current_page"
    // 一级类目的顶部标题
    const val HOME_PAGE_TOP = "home_page_top"
    // ad url 直接跳转的地址 true or false
    const val WEB_PAGE_DIRECT_GO = "web_page_direct_go"

    // 站内信 id
    const val MESSAGE_ID = "message_id"
    const val MESSAGE_TYPE = "message_type"

    /**
     * The values 1 (add) and 2 (edit) in the existing comment are what gets stored under this key.
     * They are not the key itself.
     */
    const val ADDRESS_ADD_TYPE = "address_add_type" // =1 添加 =2 编辑
    const val ADDRESS_FLAG = "address_flag"

    const val ORDER_LIST_GOODS = "order_list_goods"
    const val ORDER_DETAIL_INFO = "order_detail_info"

    /**
     * Unlike every other member here, this is an Int and not a key string.
     */
    const val CASH_OUT_SUCCESS = 100

    const val COUNTDOWN_MILL = "count_down_mill"
}
