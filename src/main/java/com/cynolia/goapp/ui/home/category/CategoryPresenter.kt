/*
 * Fetches category navigation data and reports it to the view. Both methods use the same request
 * type: loadCategory sends an empty id and loadSecondCategory sends the chosen category id. A
 * business error from either call goes to the view's loadFailed with the response status and
 * message.
 */
package com.cynolia.goapp.ui.home.category

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.request.CategoryNavigationRequest
import com.cynolia.goapp.net.response.CategoryNavigationResponse

class CategoryPresenter(var view: CategoryContact.View) :
    CategoryContact.Presenter {

    override fun loadCategory() {
        // The empty id marks the initial load, as opposed to the id that loadSecondCategory
        // passes.
        CategoryNavigationRequest("").request(param = null, callback = object : BaseCallback<CategoryNavigationResponse>(){
            override fun onSuccess(response: CategoryNavigationResponse?) {
                view.loadSuccess(response?.data)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: CategoryNavigationResponse?) {
                view.loadFailed(response?.status, response?.message)
            }

        })
    }

    override fun loadSecondCategory(categoryId: String?) {
        // Success goes to the view's loadSecondCategory rather than loadSuccess, so only the
        // second list is refreshed.
        CategoryNavigationRequest(categoryId).request(param = null, callback = object : BaseCallback<CategoryNavigationResponse>(){
            override fun onSuccess(response: CategoryNavigationResponse?) {
                view.loadSecondCategory(response?.data)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: CategoryNavigationResponse?) {
                view.loadFailed(response?.status, response?.message)
            }

        })
    }


}
