/*
 * A search screen that takes its keyword from the launching intent and holds the chosen brand,
 * category and SKU-attribute filters.
 */
package com.cynolia.goapp.ui.search_new

import android.view.View

import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.FilterItem

class SearchActivityNew : BaseActivity() {

    var mKeyword //搜索词
            : String? = null

    var mBranchList = arrayListOf<FilterItem>()      //品牌列表
    var mCategoryFilterItem: FilterItem? = null      //分类
    /**
     * Keyed by String, so putting an existing key replaces its FilterItem.
     */
    var mAttFilterItemHashMap = hashMapOf<String, FilterItem>()//sku筛选

    override fun getLayoutRes(): Int = R.layout.activity_search_new

    override fun initPage() {
        // Stays null when there is no intent or no "Keyword" string extra.
        mKeyword = intent?.getStringExtra("Keyword")
    }

    override fun doLogic() {

    }

    override fun clickEvent(view: View?) {

    }
}
