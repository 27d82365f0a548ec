/*
 * Shows the user's browsing history as a paged list with pull-to-refresh and load-more, with all
 * loading and deleting done through a HistoryContact.Presenter. The two fields pageNo and
 * isRefresh decide what happens to each result. A result either builds a new adapter (first load
 * or refresh) or is appended to the current one (load-more). Deletes are confirmed in a dialog and
 * then reload from page 1. The activity also serves as the adapter's listener, handing out click
 * and long-click handlers for rows.
 */
package com.cynolia.goapp.ui.history

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryData
import com.cynolia.goapp.net.response.HistoryTitle
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsUIListDivider
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.SmartHeader

class HistoryActivity : BaseActivity(), HistoryContact.View,HistoryContact.AdapterListener {
    /**
     * Created in doLogic; until then every presenter call is skipped through the safe call.
     */
    var presenter: HistoryContact.Presenter? = null

    /**
     * Stays null until the first success with a non-null historyMap; its nullity picks between
     * rebuild and append, and whether a failure shows the empty view.
     */
    var adapter: HistoryListAdapter? = null
    /**
     * Set by pull-to-refresh and by deleteSuccess so the next success rebuilds the adapter;
     * cleared at the end of every success.
     */
    var isRefresh: Boolean = false
    /**
     * One-based page to request: reset to 1 on refresh or delete, raised by load-more, and lowered
     * again when a later page fails.
     */
    var pageNo: Int = 1
    override fun getLayoutRes(): Int = R.layout.activity_history

    override fun clickEvent(view: View?) {

    }

    override fun initPage() {
        initTitle(getString(R.string.history_title))
        // The empty-state suggestion opens home on its first tab and closes this screen.
        findViewById<TextView>(R.id.empty_suggest)?.apply {
            setOnClickListener {
                startActivity(Intent(this@HistoryActivity, HomeActivity::class.java).apply {
                    putExtra("home_current_page", getString(R.string.home_tab1))
                }); finish()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.history_smart)?.apply {
            setRefreshHeader(SmartHeader(this@HistoryActivity))
            setRefreshFooter(SmartFooter(this@HistoryActivity))
            setOnRefreshListener {
                isRefresh = true
                pageNo = 1
                presenter?.loadHistory(pageNo)
            }
            setOnLoadMoreListener {
                // Raised before the request; loadHistoryFailed undoes it if the page fails.
                pageNo++
                presenter?.loadHistory(pageNo)
            }
        }
        findViewById<RecyclerView>(R.id.history_list)?.apply {
            addItemDecoration(GoodsUIListDivider(this@HistoryActivity, 1, GoodsUIListDivider.HideMode.START))
        }
    }

    override fun doLogic() {
        presenter = HistoryPresenter(this)
        showLoading()
        presenter?.loadHistory(pageNo)
    }

    /**
     * Appends only when an adapter exists and no refresh is pending; otherwise the response
     * replaces the list. For example, after load-more asks for page 3 and gets an empty
     * historyMap, nothing is added and the footer is told there is no more data.
     */
    override fun loadHistorySuccess(content: GoodsHistoryData?) {
        hideLoading()
        refreshComplete()
        if (adapter != null && isRefresh.not()) {
            content?.historyMap?.let { historyMap ->
                presenter?.let { adapter?.addData(it.compoundHistoryList(historyMap)) }
            }
            // A null content or null map also counts as size 0 here, which ends load-more.
            if ((content?.historyMap?.size ?: 0) == 0) {
                findViewById<SmartRefreshLayout>(R.id.history_smart)?.setNoMoreData(true)
            } else {
                findViewById<SmartRefreshLayout>(R.id.history_smart)?.setNoMoreData(false)
            }
        } else {
            // Only a null map shows the empty view; an empty but non-null map still builds an
            // adapter from it.
            if (content?.historyMap == null) {
                findViewById<ConstraintLayout>(R.id.history_empty)?.visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.history_smart)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.history_empty)?.visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.history_smart)?.visibility = View.VISIBLE
                content.historyMap?.apply {
                    presenter?.let {
                        // The new adapter replaces any earlier one and takes the loginStatus sent
                        // with this response.
                        adapter = HistoryListAdapter(
                            this@HistoryActivity,
                            it.compoundHistoryList(this), content.loginStatus
                        )
                        findViewById<RecyclerView>(R.id.history_list)?.adapter = adapter
                    }
                }
            }
        }
        isRefresh = false
    }

    /**
     * Stops the loading view and both refresh animations; the empty view appears only when no list
     * was ever built, so a failed refresh or later page keeps the rows already shown.
     */
    override fun loadHistoryFailed(errMsg: String?) {
        hideLoading()
        refreshComplete()
        // A failed later page is undone, so the next load-more asks for it again.
        if (pageNo > 1) pageNo--
        if (adapter == null) {
            findViewById<ConstraintLayout>(R.id.history_empty)?.visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.history_smart)?.visibility = View.GONE
        }
    }

    /**
     * After any delete the list is reloaded from page 1 with isRefresh set, so the adapter is
     * rebuilt.
     */
    override fun deleteSuccess() {
        ToastUtils.showShort(R.string.delete_success)
        isRefresh = true
        pageNo = 1
        presenter?.loadHistory(pageNo)
    }

    override fun deleteFailed(errMsg: String?) {

    }

    /**
     * Both are finished because the caller cannot tell whether a refresh or a load-more was
     * running.
     */
    private fun refreshComplete() {
        findViewById<SmartRefreshLayout>(R.id.history_smart)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.history_smart)?.finishLoadMore()
    }

    override fun historyGroupDeleteListener(): View.OnClickListener {
        return View.OnClickListener {view ->
            XDialog(this)
                .setTitle(getString(R.string.delete_history))
                .setMessage(getString(R.string.delete_history_group))
                .setEnterText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setListener(object : DialogListener {
                    override fun doEnter(dialog: Dialog?) {
                        // The clicked view's tag must hold its row's ViewHolder; its adapter
                        // position finds the item.
                        val holder = view.tag as RecyclerView.ViewHolder
                        var item = adapter?.getItem(holder.adapterPosition)
                        // Only a group title row carries the dateParam needed to delete a whole
                        // day.
                        if (item != null && item is HistoryTitle) {
                            // A group delete sends an empty id with the date; a single delete does
                            // the opposite.
                            presenter?.deleteHistory("", item.dateParam)
                        }
                    }
                })
                .build()
        }
    }

    override fun historyDeleteListener(history: GoodsHistory?): View.OnLongClickListener {
        return View.OnLongClickListener {
            XDialog(this)
                .setTitle(getString(R.string.delete_history))
                .setMessage(getString(R.string.delete_history_tips))
                .setEnterText(getString(R.string.confirm))
                .setCancelText(getString(R.string.cancel))
                .setListener(object : DialogListener {
                    override fun doEnter(dialog: Dialog?) {
                        presenter?.deleteHistory(history?.historyId, "")
                    }
                })
                .build()
            // Returning true consumes the long press, so it is not also handled as a normal click.
            true
        }
    }

    override fun historyClickListener(history: GoodsHistory?): View.OnClickListener {
        return View.OnClickListener {
            // A null history gives null extras for both the id and the name.
            startActivity(Intent(this, GoodsDetailActivity::class.java).apply {
                putExtra("GoodsId", history?.goodsId)
                putExtra("goodsNameIntent", history?.goodsName)
            })
        }
    }
}
