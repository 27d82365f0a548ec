/*
 * Holds one shared ObjectBox store and the box of SearchHistoryEntity records. getInstance creates
 * the object lazily under a lock. Both fields stay null until init runs with the application.
 */
package com.cynolia.goapp.db

import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.db.dbbean.MyObjectBox
import com.cynolia.goapp.db.dbbean.SearchHistoryEntity
import io.objectbox.Box
import io.objectbox.BoxStore

class DataManager {
    var userEntityBox: Box<SearchHistoryEntity>? = null
    var boxStore: BoxStore? = null
    fun init(app: BaseApp) {
        boxStore = MyObjectBox.builder().androidContext(app).build()
        initUserEntityBox()
    }

    private fun initUserEntityBox() {
        // The ?. leaves the box null when no store has been built.
        userEntityBox = boxStore?.boxFor(SearchHistoryEntity::class.java)
    }

    companion object {
        private var dataManager: DataManager? = null

        @Synchronized
        fun getInstance(): DataManager {
            if (dataManager == null) {
                dataManager = DataManager()
            }
            return dataManager!!
        }
    }
}
