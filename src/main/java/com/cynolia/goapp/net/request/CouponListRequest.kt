/*
 * Fetches one page of coupons: getCall builds a string map from the current fields and hands it to
 * NetTool.api.getCouponList.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CouponListResponse
import retrofit2.Call

class CouponListRequest(
    var couponType: String?,
    var pageNo: Int,
    var pageSize: Int = 20
) : BaseRequest<Any, CouponListResponse>() {

    override fun getCall(): Call<CouponListResponse> {
        return NetTool.api.getCouponList(param)
    }

    /**
     * Rebuilt on each access, so changes to couponType or pageNo before getCall take effect; a
     * null couponType stays null, and numbers become strings, e.g. pageNo 2 gives "2".
     */
    private val param: HashMap<String, String?>
        get() {
            val map = HashMap<String, String?>()
            map["status"] = couponType
            map["pageNo"] = pageNo.toString()
            map["pageSize"] = pageSize.toString()
            map["terminalType"] = "app"
            return map
        }

}
