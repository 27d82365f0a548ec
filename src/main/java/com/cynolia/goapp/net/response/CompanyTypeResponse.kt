/*
 * Wraps nullable CompanyTypeData in the shared BaseResponse envelope.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CompanyTypeResponse(var data: CompanyTypeData?) : BaseResponse()
