/*
 * Ties the history screen to its presenter: the presenter loads pages, deletes items and reports
 * back through View. compoundHistoryList turns grouped history into adapter rows, and
 * AdapterListener supplies the row handlers.
 */
package com.cynolia.goapp.ui.history

import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryData
import com.cynolia.goapp.net.response.HistoryDaddy

interface HistoryContact {
    interface View {
        fun loadHistorySuccess(content: GoodsHistoryData?)
        fun loadHistoryFailed(errMsg: String?)

        fun deleteSuccess()
        fun deleteFailed(errMsg: String?)
    }

    interface Presenter {
        fun loadHistory(pageNo: Int)

        /**
         * Callers pass either a history id or a date, with an empty string for the other.
         */
        fun deleteHistory(historyId: String?, addDate: String?)

        fun compoundHistoryList(historyMap: ArrayList<ArrayList<GoodsHistory>>): ArrayList<HistoryDaddy>
    }

    interface AdapterListener {
        fun historyGroupDeleteListener(): android.view.View.OnClickListener
        fun historyDeleteListener(history: GoodsHistory?): android.view.View.OnLongClickListener
        fun historyClickListener(history: GoodsHistory?) : android.view.View.OnClickListener
    }
}
