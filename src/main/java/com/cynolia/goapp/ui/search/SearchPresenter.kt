/*
 * Serves the search screen's requests. Search history is kept in an ObjectBox box of
 * SearchHistoryEntity, while hot words and suggestions are fetched through request objects with
 * callbacks. Results and business errors go back through the View given to the constructor.
 * saveHistory does not notify the view, so the new entry appears only after a later loadHistory,
 * such as the one in the activity's onResume.
 */
package com.cynolia.goapp.ui.search

import com.bese.util.SP
import com.rallanor.BaseCallback
import com.cynolia.goapp.db.DataManager
import com.cynolia.goapp.db.dbbean.SearchHistoryEntity
import com.cynolia.goapp.db.dbbean.SearchHistoryEntity_
import com.cynolia.goapp.net.request.SearchMatchRequest
import com.cynolia.goapp.net.request.SearchRecommendRequest
import com.cynolia.goapp.net.response.SearchMatchResponse
import com.cynolia.goapp.net.response.SearchRecommendResponse
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class SearchPresenter(var view: SearchContact.View) : SearchContact.Presenter {
    override fun loadHistory() {
        val boxStore = DataManager.getInstance()?.boxStore
        val box: Box<SearchHistoryEntity>? = boxStore?.boxFor(SearchHistoryEntity::class.java)
        // Sorts by timeStamp, newest first, and find(0, 10) returns at most the first ten. If the
        // store or box is unavailable, the view receives null.
        val historyList: MutableList<SearchHistoryEntity>? = box?.query()?.order(SearchHistoryEntity_.timeStamp, QueryBuilder.DESCENDING)?.build()?.find(0, 10)
        view.showHistory(historyList)
    }

    override fun saveHistory(history: String) {
        if (history.trim().isNotEmpty()) {
            val boxStore = DataManager.getInstance()?.boxStore
            val box: Box<SearchHistoryEntity>? = boxStore?.boxFor(SearchHistoryEntity::class.java)
            // Deleting entries with the same trimmed keyword before inserting stops duplicates, so
            // repeating "shoes" leaves one "shoes" entry. An id of 0 tells ObjectBox to assign a
            // new id.
            box?.query()?.equal(SearchHistoryEntity_.keywords,history.trim())?.build()?.remove()
            // The entry is tagged with the account stored under "user_account".
            box?.put(SearchHistoryEntity(0L, history.trim(), SP.getString("user_account")))
        }
    }

    override fun clearHistory() {
        val boxStore = DataManager.getInstance()?.boxStore
        val box: Box<SearchHistoryEntity>? = boxStore?.boxFor(SearchHistoryEntity::class.java)
        // The query has no conditions, so it deletes every entry for any account. loadHistory then
        // receives an empty list, and the activity hides the history section.
        box?.query()?.build()?.remove()
        loadHistory()
    }

    override fun getRecommend() {
        val request = SearchRecommendRequest()
        request.request(null, object : BaseCallback<SearchRecommendResponse>() {
            override fun onSuccess(response: SearchRecommendResponse?) {
                // Passes null when the response or its data is missing.
                view.getRecommendSuccess(response?.data?.hotWordsList)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: SearchRecommendResponse?) {
                view.getRecommendFailed(response?.message)
            }
        })
    }

    override fun getSuggest(keyword: String) {
        val request = SearchMatchRequest(keyword)
        request.request(null, object :BaseCallback<SearchMatchResponse>(){
            override fun onSuccess(response: SearchMatchResponse?) {
                view.getSuggestSuccess(response?.data?.goodsNameList)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: SearchMatchResponse?) {
                // Only business exceptions are reported to the view here.
                view.getSuggestFailed(response?.message)
            }
        })
    }


}
