/*
 * Declares the contract between the after-sale screen and its presenter: the presenter uploads
 * photos, loads after-sale info, submits the request and refreshes the form token, and answers
 * each through the matching View callbacks.
 */
package com.cynolia.goapp.ui.order.aftersale

import com.cynolia.goapp.net.request.AfterSaleDataBody
import com.cynolia.goapp.net.response.AfterSaleMsgResponse
import com.cynolia.goapp.net.response.UploadPhotoData

interface OrderAfterSaleContact {

    interface View {
        /**
         * localPath is the file path that was passed to uploadPhoto, so the view can match the
         * uploaded data to its local image.
         */
        fun uploadSuccess(data: UploadPhotoData?, localPath: String?)
        fun uploadFailed(errorMsg: String?)
        fun getAfterSaleMsgSuccess(response: AfterSaleMsgResponse?)
        fun getAfterSaleMsgFailed(errorMsg: String?)
        fun submitSuccess()
        fun submitFailed(errorMsg: String?)
        /**
         * Receives the after-sale info that is fetched again once a new form token has been
         * stored.
         */
        fun refreshFormTokenSuccess(response: AfterSaleMsgResponse?)
    }

    interface Presenter {
        /**
         * 上传照片
         */
        fun uploadPhoto(filePath: String?)

        /**
         * 获取售后信息
         */
        fun getAfterSaleMsg(orderId: String?)

        /**
         * 提交售后
         */
        fun submitAfterSale(modifyMobileFlag: String?, body: AfterSaleDataBody?)

        /**
         * 刷新表单token
         */
        fun refreshFormToken(orderId: String?)
    }
}
