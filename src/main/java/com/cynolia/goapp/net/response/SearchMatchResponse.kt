/*
 * Response whose nullable data is SearchSuggestData, which holds the list of goods names.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class SearchMatchResponse(
    var data:SearchSuggestData?
):BaseResponse()
