/*
 * Defines the contract between the search screen and its presenter: the Presenter side takes
 * requests, and the View side receives the results.
 */
package com.cynolia.goapp.ui.search

import com.cynolia.goapp.db.dbbean.SearchHistoryEntity
import com.cynolia.goapp.net.response.SearchRecommend
import com.cynolia.goapp.net.response.SearchSuggest

/**
 *
 * 搜索
 *
 * */
interface SearchContact {

    /**
     * SearchPresenter implements this; the history methods use the local store, while getRecommend
     * and getSuggest send network requests.
     */
    interface Presenter {

        /**
         *
         * 获取搜索历史
         *
         * */
        fun loadHistory()

        /**
         *
         * 保存搜索历史
         *
         * */
        fun saveHistory(history: String)

        /**
         *
         * 清空所有搜索历史
         *
         * */
        fun clearHistory()

        /**
         *
         * 获取搜索热词
         *
         * */
        fun getRecommend()

        /**
         *
         * 获取搜索建议
         *
         * */
        fun getSuggest(keyword: String)

    }

    /**
     * SearchActivity implements this; each result arrives as a nullable list, and each Failed
     * method gets the server message, which may be null.
     */
    interface View {

        fun showHistory(dataList: List<SearchHistoryEntity>?)

        fun getRecommendSuccess(dataList: ArrayList<SearchRecommend>?)

        fun getRecommendFailed(errMsg:String?)

        fun getSuggestSuccess(dataList: ArrayList<SearchSuggest>?)

        fun getSuggestFailed(errMsg: String?)
    }
}
