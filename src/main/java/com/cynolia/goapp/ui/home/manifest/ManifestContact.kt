/*
 * Declares the contract between the manifest screen, its presenter and its list adapter. The
 * adapter reports row actions through AdapterListener, and the screen passes them on to Presenter.
 * The presenter then reports each request's outcome back through the paired success and failed
 * callbacks on View, where the failed ones carry the server status and message.
 */
package com.cynolia.goapp.ui.home.manifest

import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.ManifestModifyRequest
import com.cynolia.goapp.net.response.ManifestListData

interface ManifestContact {
    interface View {
        fun loadManifestSuccess(content: ManifestListData?)

        fun loadManifestFailed(status: String?, errMsg: String?)

        fun deleteManifestSuccess()

        fun deleteManifestFailed(status: String?, errMsg: String?)

        fun addCartSuccess(num: Int)

        fun addCartFailed(status: String?, errMsg: String?)
        fun checkManifestSuccess()
        fun checkManifestFailed(status: String?, errMsg: String?)
    }

    interface Presenter {
        fun loadManifestList()

        fun deleteManifest(list: ArrayList<String>?)

        fun addCart(addCartList: ArrayList<AddCartBean>?)

        fun isCheckAll()
        fun checkManifest(list: ArrayList<ManifestModifyRequest.ManifestModifyBean>?)
    }

    interface AdapterListener {
        fun adapterAddCart(list: ArrayList<AddCartBean>?)
        fun isCheckAll()
        fun deleteManifest(list: ArrayList<String>)
        fun collectSelectList()
        fun checkManifest(itemPos: Int, list: ArrayList<ManifestModifyRequest.ManifestModifyBean>?)
    }
}
