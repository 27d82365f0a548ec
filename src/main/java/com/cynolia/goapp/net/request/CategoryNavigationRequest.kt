/*
 * Loads recommended category navigation by building a query map and passing it to
 * NetTool.api.getCategory.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.CategoryNavigationResponse

import retrofit2.Call

class CategoryNavigationRequest(var categoryId:String?):BaseRequest<Any,CategoryNavigationResponse>(){
    override fun getCall(): Call<CategoryNavigationResponse> {
        return NetTool.api.getCategory(getParam())
    }
    /**
     * isRecommend is always "1", and category is added only when categoryId is non-null, so a null
     * id gives just {isRecommend=1}.
     */
    private fun getParam():HashMap<String, String>{
        val param = HashMap<String,String>()
        param["isRecommend"]="1"
        categoryId?.let {
            param["category"]=it
        }
        return param
    }
}
