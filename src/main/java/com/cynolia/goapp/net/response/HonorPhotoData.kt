/*
 * Holds a list of qualification photo items and a batch download URL.
 */
package com.cynolia.goapp.net.response

class HonorPhotoData {

    var qualificationDtoList: ArrayList<HonorPhotoItemBean>? = null
    var batchDownLoadUrl: String? = null
}
