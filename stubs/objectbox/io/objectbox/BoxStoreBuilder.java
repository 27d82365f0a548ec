// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final List<EntityInfo<?>> entities = new ArrayList<>();

    /**
     * Ignores model, unlike ObjectBox, which builds its database from it.
     */
    public BoxStoreBuilder(byte[] model) {
    }

    /** Nothing is written to the app's files: the store lives in memory. */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
