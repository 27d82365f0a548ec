package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 *  获取 smsVid
 */
data class GetSmsVdidResponse(
        var data: SmsVdid?
):BaseResponse(){
}
