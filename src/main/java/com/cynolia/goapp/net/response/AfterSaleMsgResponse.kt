/*
 * Carries AfterSaleMsgData plus a formtoken string, and both take part in data-class equality.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AfterSaleMsgResponse(
    var data: AfterSaleMsgData?,
    var formtoken: String?
) : BaseResponse()
