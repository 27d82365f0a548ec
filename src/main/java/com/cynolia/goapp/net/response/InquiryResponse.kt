/*
 * Response type extending BaseResponse whose nullable data holds an InquiryData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class InquiryResponse(
        var data: InquiryData?
) : BaseResponse()
