/*
 * Lets a company-type row be held wherever the shared option type DBData is expected.
 */
package com.cynolia.goapp.model.db

import com.cynolia.goapp.db.DBData

/**
 * One company-type option: its id, its name and the id of its parent level.
 */
class CompanyValue : DBData() {
    var REGION_ID: String? = null
    var REGION_NAME: String? = null
    var PARENT_ID: String? = null
}
