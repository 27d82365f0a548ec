/*
 * Implements the after-sale presenter by turning each call into one network request and passing
 * its outcome to the view given at construction. Each method builds a request object and sends it
 * with a BaseCallback. The success callback goes to the view's success method, and the
 * business-exception callback goes to its failure method along with the response message, which
 * may be null. refreshFormToken chains two requests: it fetches a form token, saves it through SP,
 * and then reloads the after-sale info.
 */
package com.cynolia.goapp.ui.order.aftersale

import com.bese.util.SP
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.request.AfterSaleDataBody
import com.cynolia.goapp.net.request.AfterSaleMsgRequest
import com.cynolia.goapp.net.request.AfterSaleMsgSubmitRequest
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.UploadPhotoRequest
import com.cynolia.goapp.net.response.AfterSaleMsgResponse
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.UploadPhotoResponse

class OrderAfterSalePresenter(val view: OrderAfterSaleContact.View) : OrderAfterSaleContact.Presenter {

    override fun uploadPhoto(filePath: String?) {

        // filePath is captured by the callback and handed back with the response data, so the view
        // knows which local image the result belongs to.
        UploadPhotoRequest(filePath, filePath, null).request(null, object : BaseCallback<UploadPhotoResponse>() {
            override fun onSuccess(response: UploadPhotoResponse?) {
                view.uploadSuccess(response?.data, filePath)
            }

            override fun onBusinessException(exception: Exception, response: UploadPhotoResponse?) {
                view.uploadFailed(response?.message)
            }
        })
    }

    override fun getAfterSaleMsg(orderId: String?) {

        AfterSaleMsgRequest(orderId).request(null, object : BaseCallback<AfterSaleMsgResponse>() {
            override fun onSuccess(response: AfterSaleMsgResponse?) {
                view.getAfterSaleMsgSuccess(response)
            }

            override fun onBusinessException(exception: Exception, response: AfterSaleMsgResponse?) {
                view.getAfterSaleMsgFailed(response?.message)
            }
        })
    }

    override fun submitAfterSale(modifyMobileFlag: String?, body: AfterSaleDataBody?) {

        // modifyMobileFlag is given to the request constructor, while body is sent as the request
        // payload. On success the response content is ignored and only submitSuccess is called.
        AfterSaleMsgSubmitRequest(modifyMobileFlag).request(body, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                view.submitSuccess()
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                view.submitFailed(response?.message)
            }
        })
    }

    override fun refreshFormToken(orderId: String?) {
        FormTokenRequest().request(null, object : BaseCallback<FormTokenResponse>() {
            override fun onSuccess(response: FormTokenResponse?) {
                // 保存新的表单token后重新获取售后信息
                SP.save("SubmitFormtoken", response?.formtoken)
                // The request is nested in the token callback, so the reload starts only after the
                // new token is saved. Only the success path of either request reaches the view
                // here.
                AfterSaleMsgRequest(orderId).request(null,object : BaseCallback<AfterSaleMsgResponse>(){
                    override fun onSuccess(response: AfterSaleMsgResponse?) {
                        view.refreshFormTokenSuccess(response)
                    }
                })
            }
        })
    }
}
