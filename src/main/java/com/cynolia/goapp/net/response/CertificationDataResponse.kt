/*
 * Wraps a nullable CertificationData payload in the shared BaseResponse envelope.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CertificationDataResponse(var data: CertificationData?): BaseResponse()
