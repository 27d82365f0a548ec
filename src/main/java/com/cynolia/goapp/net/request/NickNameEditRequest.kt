/*
 * Builds the call that changes the nickname, passing the nullable nickName string directly to the
 * endpoint.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class NickNameEditRequest(var nickName: String?): BaseRequest<Any, BaseResponse?>() {

   override fun getCall(): Call<BaseResponse> {
        return NetTool.api.editNickName(nickName)
    }

}
