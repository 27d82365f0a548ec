/*
 * Holds a notice text, a list of qualification items and a batch download URL.
 */
package com.cynolia.goapp.net.response

class HonorInfoData {
    var notice: String? = null
    var qualificationDtoList: ArrayList<HonorItemBean>? = null
    var batchDownLoadUrl: String? = null
}
