/*
 * Handles the add-to-cart response: on success it shows a short confirmation toast and sets the
 * global flag that makes the shopping cart reload, and at load end it hides the shared
 * LoadingDialog.
 */
package com.cynolia.goapp.ui.order.fragment

import com.blankj.utilcode.util.ToastUtils
import com.rallanor.CallBackWithWD
import com.rallanor.WaitingDialog
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.view.LoadingDialog

class AddToCartCallback(w: WaitingDialog) : CallBackWithWD<AddToCartResponse>(w) {
    override fun onSuccess(response: AddToCartResponse?) {
        super.onSuccess(response)
        ToastUtils.showShort("加入购物车成功")
        Constants.needReloadShopCart=true
    }

    override fun onLoadEnd(success: Boolean?) {
        LoadingDialog.hide()
    }



}
