/*
 * Category tab screen. Its first logic pass asks the presenter for navigation data, and the
 * response fills both the first-level list and the second-level list. Tapping a first-level row,
 * or an event that names a category id, highlights that row and requests its second-level
 * categories, which replace the second list's contents. A progress bar stays visible until the
 * first load succeeds or fails. Tapping search opens the search screen.
 */
package com.cynolia.goapp.ui.home.category

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.constant.HomeTabChangeParamsEvent
import com.cynolia.goapp.net.response.CategoryNavigationData
import com.cynolia.goapp.ui.search.SearchActivity
import com.cynolia.goapp.view.divider.HorizontalRecyclerViewDividerItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

class CategoryFragment : BaseFragment(), CategoryContact.View, View.OnClickListener {

    var presenter: CategoryContact.Presenter? = null

    private var firstListAdapter: CategoryFirstAdapter? = null

    private var secondListAdapter: CategorySecondAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_tab_category

    override fun initPage() {
        // Registers with EventBus so setCurrentCategory receives tab-change events. The presenter
        // is created here, and every later call goes through its nullable reference.
        setEventBus(true)
        presenter = CategoryPresenter(this)
        requireView().findViewById<LinearLayout>(R.id.home_category_search)?.setOnClickListener(this)

        // Sets the holder's height to the status bar height and colours it, so the content below
        // starts under the status bar.
        requireView().findViewById<View>(R.id.category_holder)?.let {
            val lp = it.layoutParams
            lp.height = BarUtils.getStatusBarHeight()
            it.backgroundColor = ColorUtils.getColor(R.color.blue_light)
        }
    }

    override fun doLogic() {
        // Loads only while no first-level adapter exists. Repeated calls after a successful load
        // do not fetch again, but after a failure the adapter is still null and the next call
        // retries.
        if(firstListAdapter == null){
            presenter?.loadCategory()
        }
    }

    override fun clickEvent(v: View?) {
        when(v?.id){
            R.id.home_category_search -> {
                startActivity(Intent(activity, SearchActivity::class.java))
            }
        }
    }

    override fun loadSuccess(data: CategoryNavigationData?) {
        // A detached fragment or a destroyed view leaves no view, and requireView would throw.
        if(isDetached || view == null){
            return
        }
        // With null data the progress bar stays visible and the lists stay hidden.
        if(data != null){
            requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.category_layout)?.visibility = View.VISIBLE

            data.categoryOneList?.let {
                firstListAdapter = CategoryFirstAdapter(it)
                firstListAdapter?.setItemClickListener(View.OnClickListener {
                    // The adapter's bind step put the holder in the tag. Its layoutPosition gives
                    // the tapped row, which becomes selected, and that row's id is sent for
                    // second-level loading.
                    val vh = it.tag as CategoryFirstAdapter.VH
                    firstListAdapter?.setSelectedItemPosition(vh.layoutPosition)
                    val itemId = firstListAdapter?.getItem(vh.layoutPosition)?.categoryId
                    presenter?.loadSecondCategory(itemId)
                })
                requireView().findViewById<RecyclerView>(R.id.category_first_list)?.adapter = firstListAdapter
            }

            // The same response fills the second list at first. loadSecondCategory later replaces
            // its contents only if this adapter exists.
            data.categoryTwoList?.let {
                secondListAdapter = CategorySecondAdapter(it)
                requireView().findViewById<RecyclerView>(R.id.category_second_list)?.adapter = secondListAdapter
            }

            requireView().findViewById<RecyclerView>(R.id.category_second_list)?.addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .sizeResId(R.dimen.px_1)
                    .colorResId(R.color.divider_light)
                    .build()
            )

        }
    }

    /**
     * Does nothing when the data, the second adapter or the new list is null, so a reply that
     * arrives before the first load has built the adapters is dropped.
     */
    override fun loadSecondCategory(data: CategoryNavigationData?) {
        data?.let {
            if(secondListAdapter != null){
                if(data.categoryTwoList != null){
                    secondListAdapter?.setList(data.categoryTwoList ?: emptyList())
                }
            }
        }
    }

    /**
     * On failure the list layout still replaces the progress bar. The error code and message are
     * not shown.
     */
    override fun loadFailed(errCode: String?, errMsg: String?) {
        if(isDetached || view == null){
            return
        }
        requireView().findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.category_layout)?.visibility = View.VISIBLE
    }

    /**
     * Runs on the main thread, where adapter updates must happen. Example: ids [10,20,30] and
     * targetParam 20 give index 1, which is selected, and its second level is loaded. With no
     * match (-1) or no adapter yet, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setCurrentCategory(event: HomeTabChangeParamsEvent){
        if(event.targetEnum == HomeTabChangeEvent.TargetEnum.Category){
            firstListAdapter?.let { a ->
                val index = a.dataList?.indexOfFirst { it?.categoryId == event.targetParam } ?: -1
                if(index > -1){
                    a.setSelectedItemPosition(index)
                    val itemId = a.getItem(index)?.categoryId
                    presenter?.loadSecondCategory(itemId)

                }
            }
        }
    }

}
