/*
 * Carries a nullable PartnerHomeData payload plus inherited BaseResponse members.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class  PartnerCashOutResponse(var data: PartnerHomeData?): BaseResponse()
