/*
 * Builds the ObjectBox store setup for the single SearchHistoryEntity type. builder() wraps the
 * model bytes from getModel() in a BoxStoreBuilder and registers the entity's info object.
 * getModel() records the last entity, index and relation ids, then adds the entity definition
 * before build() serializes it.
 */
package com.cynolia.goapp.db.dbbean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder(){
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SearchHistoryEntity_.__INSTANCE);
        return builder;
    }
    private static byte[] getModel(){
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1,9025415564974744460L);
        modelBuilder.lastIndexId(0,0);
        modelBuilder.lastRelationId(0,0);
        buildEntitySearchHistoryEntity(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitySearchHistoryEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entity = modelBuilder.entity("SearchHistoryEntity");
        entity.id(1, 9025415564974744460L).lastPropertyId(4, 4113971282236966826L);
        entity.flags(1);
        entity.property("id", 6).id(1, 3384818179154707215L).flags(3);
        entity.property("keywords", 9).id(2, 7234242711621809496L);
        // timeStamp carries property id 4 and account id 3, matching SearchHistoryEntity_. The
        // ids, not the declaration order, tie each property to its stored value.
        entity.property("timeStamp", 6).id(4, 4113971282236966826L).flags(2);
        entity.property("account", 9).id(3, 4623150160697623028L);
        entity.entityDone();
    }
}
