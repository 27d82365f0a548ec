/*
 * Response to the company name check: BaseResponse plus a nullable CheckCompanyNameData payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CheckCompanyNameResponse(var data: CheckCompanyNameData?) : BaseResponse()
