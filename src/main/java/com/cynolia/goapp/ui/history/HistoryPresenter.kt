/*
 * Turns grouped browsing history into one flat list with a date title row before each group, and
 * passes the results of history loading and deletion to the view. loadHistory and deleteHistory
 * each send a request, and its callbacks hand data or the server message to HistoryContact.View.
 * compoundHistoryList only builds and returns a new list and keeps no state.
 */
package com.cynolia.goapp.ui.history

import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.request.GoodsHistoryDeleteRequest
import com.cynolia.goapp.net.request.GoodsHistoryRequest
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryResponse
import com.cynolia.goapp.net.response.HistoryDaddy
import com.cynolia.goapp.net.response.HistoryTitle

class HistoryPresenter(val view: HistoryContact.View) : HistoryContact.Presenter{

    /**
     * The title takes the date fields of the group's first entry. Example: groups [[a,b],[],[c]]
     * give [titleA, a, b, titleC, c]. Empty groups add nothing, so the result holds every entry
     * plus one title per non-empty group.
     */
    override fun compoundHistoryList(historyMap: ArrayList<ArrayList<GoodsHistory>>): ArrayList<HistoryDaddy> {

        val rsHisList = arrayListOf<HistoryDaddy>()

        historyMap?.forEach {
            if (it.isEmpty()) return@forEach
            val title = HistoryTitle()
            // A null first entry throws here; every non-empty group must start with a non-null
            // entry.
            title.date = it!![0]!!.date
            title.dateParam = it[0]!!.dateParam
            rsHisList.add(title)
            // The cast lets the group's entries go into the HistoryDaddy list unchanged and in
            // their original order.
            rsHisList.addAll(it as MutableList<GoodsHistory>)
        }

        return rsHisList
    }

    override fun loadHistory(pageNo: Int) {
        GoodsHistoryRequest(pageNo, null).request(null, object : BaseCallback<GoodsHistoryResponse>() {
            override fun onSuccess(response: GoodsHistoryResponse?) {
                view.loadHistorySuccess(response?.data)
            }

            // A business error passes the server message, which may be null, to the view.
            override fun onBusinessException(exception: BaseCallback.Exception, response: GoodsHistoryResponse?) {
                view.loadHistoryFailed(response?.message)
            }

            // A network failure runs the base handling first and then reports with a null message,
            // so the view gets no server text.
            override fun onNetworkException(exception: BaseCallback.Exception, t: Throwable) {
                super.onNetworkException(exception, t)
                view.loadHistoryFailed(null)
            }

        })
    }

    /**
     * Both values go into the request Param unchanged, nulls included. deleteSuccess carries no
     * data, so the view must update its own list.
     */
    override fun deleteHistory(historyId: String?, addDate: String?) {
        GoodsHistoryDeleteRequest().request(param = GoodsHistoryDeleteRequest.Param(historyId, addDate), callback = object : BaseCallback<BaseResponse>(){
            override fun onSuccess(response: BaseResponse?) {
                view.deleteSuccess()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                view.deleteFailed(response?.message)
            }

        })
    }

}
