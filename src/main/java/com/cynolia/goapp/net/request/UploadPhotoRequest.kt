/*
 * Uploads one file as multipart through uploadFile, with the base class's getProcessMultiPart
 * building the part from the file, the callback and keyCode.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.upload.ProcessCallback
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.UploadPhotoResponse

import java.io.File

import retrofit2.Call

class UploadPhotoRequest(var filePath: String?, var keyCode: String?, var processCallback: ProcessCallback?) : BaseRequest<Any, UploadPhotoResponse>() {

    override fun getCall(): Call<UploadPhotoResponse> {
        // Nulls are replaced before the call is built: filePath with an empty path and keyCode
        // with "-", so neither reaches the builder as null.
        return NetTool.api.uploadFile(getProcessMultiPart(File(filePath ?: ""), processCallback, keyCode ?: "-"))
    }

}
