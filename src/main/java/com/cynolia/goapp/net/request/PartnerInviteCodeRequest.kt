/*
 * Returns a Retrofit call that fetches the partner invite code, passing the result of the base
 * class's getRequestBody().
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.PartnerInviteCodeResponse

import retrofit2.Call

class PartnerInviteCodeRequest :BaseRequest<Any,PartnerInviteCodeResponse>(){
    override fun getCall(): Call<PartnerInviteCodeResponse> = NetTool.api.getPartnerInviteCode(getRequestBody())
}
