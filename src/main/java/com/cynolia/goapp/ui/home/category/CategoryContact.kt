/*
 * Connects the category screen with its presenter: the presenter loads top-level and second-level
 * category data and reports each result or failure to the view.
 */
package com.cynolia.goapp.ui.home.category

import com.cynolia.goapp.net.response.CategoryNavigationData

interface CategoryContact {

    interface View{

        fun loadSuccess(data: CategoryNavigationData?)

        fun loadSecondCategory(data: CategoryNavigationData?)

        fun loadFailed(errCode: String?, errMsg: String?)

    }

    interface Presenter{

        fun loadCategory()

        fun loadSecondCategory(categoryId: String?)

    }

}
