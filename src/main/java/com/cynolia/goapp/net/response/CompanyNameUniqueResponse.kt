/*
 * Carries a nullable Boolean, so callers must handle true, false and null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CompanyNameUniqueResponse(var data: Boolean?) : BaseResponse()
