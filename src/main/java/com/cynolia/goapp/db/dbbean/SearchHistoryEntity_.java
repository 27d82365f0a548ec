/*
 * Describes SearchHistoryEntity to ObjectBox. The static fields hold the entity's class, names,
 * entity id, property handles, id getter and cursor factory, and each EntityInfo method just
 * returns one of them. SearchHistoryEntityCursor reads the property ids from here. MyObjectBox
 * registers __INSTANCE with the store builder.
 */
package com.cynolia.goapp.db.dbbean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchHistoryEntity_ implements EntityInfo<SearchHistoryEntity> {
    public static final Class<SearchHistoryEntity> __ENTITY_CLASS = SearchHistoryEntity.class;
    public static final String __DB_NAME = "SearchHistoryEntity";
    public static final String __ENTITY_NAME = "SearchHistoryEntity";
    public static final int __ENTITY_ID = 1;
    public static final CursorFactory<SearchHistoryEntity> __CURSOR_FACTORY = new SearchHistoryEntityCursor.Factory();
    static final  SearchHistoryEntityIdGetter __ID_GETTER = new SearchHistoryEntityIdGetter();
    /**
     * __INSTANCE must be created before the Property fields below, because each one takes it as
     * its owning entity. Moving it after them would give them null, since static fields initialize
     * in textual order.
     */
    public final static SearchHistoryEntity_ __INSTANCE = new SearchHistoryEntity_();
    /**
     * The arguments are the position in __ALL_PROPERTIES (0 to 3), the property id, the Java type
     * and the name. Only id is flagged as the id property. The property ids 1, 2, 4 and 3 must
     * stay equal to those in MyObjectBox's model.
     */
    public final static Property<SearchHistoryEntity> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public final static Property<SearchHistoryEntity> keywords = new Property<>(__INSTANCE, 1, 2, String.class, "keywords");
    public final static Property<SearchHistoryEntity> timeStamp = new Property<>(__INSTANCE, 2, 4, Long.class, "timeStamp");
    public final static Property<SearchHistoryEntity> account = new Property<>(__INSTANCE, 3, 3, String.class, "account");
    public final static Property<SearchHistoryEntity>[] __ALL_PROPERTIES = new Property[]{id, keywords, timeStamp, account};
    public final static Property<SearchHistoryEntity> __ID_PROPERTY = id;

    @Override
    public Class<SearchHistoryEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }
    @Override
    public java.lang.String getEntityName() {
        return __ENTITY_NAME;
    }
    @Override
    public java.lang.String getDbName() {
        return __DB_NAME;
    }
    @Override
    public Property<SearchHistoryEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    @Override
    public Property<SearchHistoryEntity> getIdProperty() {
        return __ID_PROPERTY;
    }
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    @Override
    public IdGetter<SearchHistoryEntity> getIdGetter() {
        return __ID_GETTER;
    }
    @Override
    public CursorFactory<SearchHistoryEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class SearchHistoryEntityIdGetter implements IdGetter<SearchHistoryEntity> {
        @Override
        public long getId(SearchHistoryEntity object) {
            Long id = object.getId();
            // An unset id is reported as 0, the same value put() sends for an object that has not
            // been stored.
            return id != null ? id : 0;
        }
    }
}
