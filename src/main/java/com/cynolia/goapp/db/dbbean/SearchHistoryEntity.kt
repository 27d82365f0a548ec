package com.cynolia.goapp.db.dbbean

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One saved search keyword of an account. Id 0 lets ObjectBox assign one on put; timeStamp is the
 * time the entity was made, so the newest search sorts first.
 */
@Entity
class SearchHistoryEntity(
    @Id var id: Long? = 0L,
    var keywords: String? = null,
    var account: String? = null,
    var timeStamp: Long? = System.currentTimeMillis()
)
