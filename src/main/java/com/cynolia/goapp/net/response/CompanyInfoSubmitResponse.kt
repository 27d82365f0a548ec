/*
 * Wraps nullable CompanyInfoSubmitData in the shared BaseResponse envelope.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CompanyInfoSubmitResponse(var data: CompanyInfoSubmitData?) : BaseResponse()
