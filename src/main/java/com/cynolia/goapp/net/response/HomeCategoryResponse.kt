/*
 * Response whose data is a non-null list of category pages, added to what BaseResponse carries.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class HomeCategoryResponse(var data: List<HomeCategoryData>) : BaseResponse()
