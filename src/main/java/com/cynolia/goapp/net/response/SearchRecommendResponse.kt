/*
 * Response that carries SearchRecommendData, the hot-word list, as nullable data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class SearchRecommendResponse(
    var data:SearchRecommendData?
):BaseResponse()
