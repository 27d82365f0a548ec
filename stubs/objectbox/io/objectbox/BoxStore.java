// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** Holds one Box per entity class; the objects live as long as this store. */
public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entities) entities.put(info.getEntityClass(), info);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
            box = new Box<>(info);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
