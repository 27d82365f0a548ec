/*
 * Pairs a nullable CategoryNavigationData with the fields of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CategoryNavigationResponse(var data:CategoryNavigationData?):BaseResponse()
