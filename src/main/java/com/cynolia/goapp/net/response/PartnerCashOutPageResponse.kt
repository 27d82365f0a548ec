package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 *@Description 合伙人页部数据
 */ data class PartnerCashOutPageResponse(var data: PartnerCashOutPageData?): BaseResponse()
