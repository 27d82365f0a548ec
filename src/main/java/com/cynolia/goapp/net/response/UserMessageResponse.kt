/*
 * Carries a nullable UserMessageData alongside the fields inherited from BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class UserMessageResponse(
    var data: UserMessageData?
) : BaseResponse()
