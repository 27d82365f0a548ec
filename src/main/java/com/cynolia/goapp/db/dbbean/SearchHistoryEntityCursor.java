/*
 * Writes SearchHistoryEntity objects into the ObjectBox store. The Factory makes a cursor bound to
 * a transaction. put() packs the entity's fields into one native collect call and writes the
 * returned id back into the entity.
 */
package com.cynolia.goapp.db.dbbean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SearchHistoryEntityCursor extends Cursor<SearchHistoryEntity> {
    private static final SearchHistoryEntity_.SearchHistoryEntityIdGetter ID_GETTER = SearchHistoryEntity_.__ID_GETTER;

    private final static int __ID_keywords = SearchHistoryEntity_.keywords.id;
    private final static int __ID_timeStamp = SearchHistoryEntity_.timeStamp.id;
    private final static int __ID_account = SearchHistoryEntity_.account.id;

    public SearchHistoryEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistoryEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchHistoryEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SearchHistoryEntity entity) {
        Long id = entity.getId();
        String keywords = entity.getKeywords();
        // Each null field is passed with property id 0 in place of its real id, so null keywords,
        // account or timeStamp carry no value into the call.
        int __id2 = keywords != null ? __ID_keywords : 0;
        String account = entity.getAccount();
        int __id3 = account != null ? __ID_account : 0;
        Long timeStamp = entity.getTimeStamp();
        int __id4 = timeStamp != null ? __ID_timeStamp : 0;

        // A null id goes in as 0, the id ObjectBox uses for an object not yet stored, and the call
        // returns the id the store assigned. The slots this entity does not use are filled with 0
        // and null.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id2,keywords, __id3, account, 0, null, 0, null, __id4,__id4 != 0 ? timeStamp : 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0,0,0);
        // Writing the id back makes a later put of the same object update that object instead of
        // inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<SearchHistoryEntity> {
        @Override
        public Cursor<SearchHistoryEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryEntityCursor(tx, cursor, boxStore);
        }
    }
}
