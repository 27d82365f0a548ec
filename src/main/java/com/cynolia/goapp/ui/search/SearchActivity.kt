/*
 * Runs the search screen, where a typed keyword, a live suggestion, a recent-history chip or a
 * hot-word chip each leads to doSearch. doSearch saves the keyword and opens GoodsListActivity in
 * keyword mode. The activity owns the views and sends requests to a SearchPresenter. The presenter
 * answers through the SearchContact.View methods here, which rebuild the history chips, the
 * hot-word chips or the suggestion list. doLogic and onResume call the presenter through safe
 * calls, so if they ran before initPage created it, those calls would do nothing.
 */
package com.cynolia.goapp.ui.search

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.db.dbbean.SearchHistoryEntity
import com.cynolia.goapp.net.response.SearchRecommend
import com.cynolia.goapp.net.response.SearchSuggest
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode
import com.cynolia.goapp.view.divider.HorizontalRecyclerViewDividerItem
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), SearchContact.View {


    // Null until initPage creates it; every use goes through a safe call.
    var presenter: SearchContact.Presenter? = null
    // Taken from the "RecentKeyword" intent extra and used to prefill the search box.
    var recentKeyword : String ? = null
    // When the activity receives a new intent, this refills the box from its keyword. If the extra
    // is missing, the current text stays as it is.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        recentKeyword = intent?.getStringExtra("RecentKeyword")
        if (null != recentKeyword){
            keyword_edit_text?.setText(recentKeyword)
            // Places the cursor after the last character; for "shoes" the selection is 5.
            keyword_edit_text?.setSelection(keyword_edit_text?.text.toString().length)
        }
    }
    override fun initPage() {
        recentKeyword = intent.getStringExtra("RecentKeyword")
        presenter = SearchPresenter(this)
        initView()
    }

    private fun initView() {
        // Makes the holder view exactly as tall as the status bar.
        go_search_holder?.layoutParams?.height = BarUtils.getStatusBarHeight()

        // The activity is the click listener for these four views, and clickEvent has one branch
        // for each of their ids.
        title_back_button?.setOnClickListener(this)
        search_btn?.setOnClickListener(this)
        clear_keyword?.setOnClickListener(this)
        clear_all_history?.setOnClickListener(this)

        // This text is set before the watcher below is attached, so the first prefill sends no
        // suggestion request and leaves the clear button's visibility unchanged.
        if (null != recentKeyword){
            keyword_edit_text?.setText(recentKeyword)
            keyword_edit_text?.setSelection(keyword_edit_text?.text.toString().length)
        }

        keyword_edit_text?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Text that is empty after trimming hides the clear button and the suggestion
                // list. Any other text asks the presenter for suggestions, and getSuggestSuccess
                // decides whether the list appears.
                if (TextUtils.isEmpty(keyword_edit_text?.text.toString().trim())) {
                    clear_keyword?.visibility = View.GONE
                    search_suggest_word_list?.visibility = View.GONE
                } else {
                    clear_keyword?.visibility = View.VISIBLE
                    presenter?.getSuggest(keyword_edit_text?.text.toString().trim())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The search key sends the untrimmed text to doSearch; returning false leaves the event
        // unconsumed.
        keyword_edit_text?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(keyword_edit_text?.text.toString())
            }
            false
        }
        // Adds a thin divider line between suggestion rows.
        search_suggest_word_list?.addItemDecoration(
            HorizontalRecyclerViewDividerItem.Builder(this)
                .colorResId(R.color.divider_light)
                .marginResId(R.dimen.px_50, R.dimen.px_0)
                .sizeResId(R.dimen.px_1)
                .build()
        )
    }

    override fun doLogic() {
        // The adapter exists from construction, but it is attached to the list only here.
        search_suggest_word_list?.adapter = suggestAdapter
        KeyboardUtils.showSoftInput(this)
        presenter?.loadHistory()
        presenter?.getRecommend()
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.clear_keyword -> {
                // Clearing the text fires the watcher, which hides the clear button and the
                // suggestions.
                keyword_edit_text?.setText("")
            }
            R.id.search_btn -> {
                doSearch(keyword_edit_text?.text.toString())
            }
            R.id.clear_all_history -> {
                presenter?.clearHistory()
            }
            R.id.title_back_button -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads so that a keyword saved by doSearch before leaving shows up when the user comes
        // back.
        presenter?.loadHistory()
    }

    override fun getLayoutRes(): Int = R.layout.activity_search

    override fun showHistory(dataList: List<SearchHistoryEntity>?) {
        // Only a non-null empty list hides the section. A null list leaves it visible with no
        // chips, because removeAllViews runs and forEach is skipped.
        if (null != dataList && dataList.size == 0){
            search_recent_parent_layout?.visibility = View.GONE
        }else{
            search_recent_parent_layout?.visibility = View.VISIBLE
            search_recent_layout?.apply {
                // Clearing first stops chips from piling up when history is reloaded by onResume
                // or clearHistory.
                removeAllViews()
                dataList?.forEach { entity ->
                    val recentTextView = LayoutInflater.from(this@SearchActivity).inflate(R.layout.view_search_recent, this, false) as TextView
                    recentTextView.text = entity.keywords
                    recentTextView.setOnClickListener {
                        doSearch(entity.keywords)
                    }
                    addView(recentTextView)
                }
            }
        }
    }

    // Each row shows the suggestion's goodsName; the click handling is set in getSuggestSuccess.
    private var suggestAdapter = object :BaseQuickAdapter<SearchSuggest, BaseViewHolder>(R.layout.adapter_search_suggest) {
        override fun convert(holder: BaseViewHolder, item: SearchSuggest) {
            holder.itemView.findViewById<TextView>(R.id.suggest_keyword)?.apply {
                text = item.goodsName
            }
        }
    }

    private fun doSearch(keyword: String?) {
        // isEmpty does not trim, so a keyword of "  " still starts a search. saveHistory then
        // skips it because it is blank once trimmed.
        if (TextUtils.isEmpty(keyword)){
            ToastUtils.showShort(R.string.search_keyword_empty)
            return
        }
        search_suggest_word_list?.visibility = View.GONE
        KeyboardUtils.hideSoftInput(this)
        // keyword cannot be null here, because isEmpty(null) is true and returned above.
        presenter?.saveHistory(keyword?:"")
        val intent = Intent(this,GoodsListActivity::class.java)
        // GoodsListActivity receives the untrimmed keyword, together with the keyword logic mode.
        intent.putExtra("Keyword",keyword)
        intent.putExtra("LogicMode",GoodsListLogicMode.KEYWORD.value)
        startActivity(intent)
    }
    override fun getRecommendSuccess(dataList: ArrayList<SearchRecommend>?) {
        // The section becomes visible even when dataList is null, in which case it stays empty.
        search_recommend_parent_layout?.visibility = View.VISIBLE
        search_recommend_layout?.removeAllViews()
        dataList?.apply {
            search_recommend_layout?.apply {
                removeAllViews()
                dataList.forEach { recommend ->
                    val recommendTextView = LayoutInflater.from(this@SearchActivity).inflate(R.layout.view_search_recent, this, false) as TextView
                    recommendTextView.text = recommend.hotWord
                    recommendTextView.setOnClickListener {
                        doSearch(recommend.hotWord)
                    }
                    addView(recommendTextView)
                }
            }
        }
    }

    override fun getRecommendFailed(errMsg: String?) {

    }

    override fun getSuggestSuccess(dataList: ArrayList<SearchSuggest>?) {
        // A response that arrives after the box was cleared is dropped, so the list does not
        // reappear under empty text.
        if (TextUtils.isEmpty(keyword_edit_text?.text.toString().trim())) return
        if (null == dataList) {
            search_suggest_word_list?.visibility = View.GONE
            return
        }
        search_suggest_word_list?.visibility = View.VISIBLE
        suggestAdapter.setList(dataList)
        // The listener is set again on each response and reads the same list passed to setList.
        // With suggestions [A, B], tapping row 1 searches for B.
        suggestAdapter.setOnItemClickListener { _, _, i ->
            doSearch(dataList[i].goodsName)
        }
    }

    override fun getSuggestFailed(errMsg: String?) {

    }
}
