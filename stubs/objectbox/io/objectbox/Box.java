// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import io.objectbox.query.QueryBuilder;

/** The objects of one entity class, by id. put assigns the next id to an object whose id is 0. */
public class Box<T> {
    private final EntityInfo<T> info;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private long lastId;

    Box(EntityInfo<T> info) {
        this.info = info;
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    public synchronized long put(T entity) {
        long id = getId(entity);
        if (id == 0) {
            id = ++lastId;
            setId(entity, id);
        } else {
            lastId = Math.max(lastId, id);
        }
        // The object itself is kept, so later changes to it show in getAll without another put,
        // unlike ObjectBox, which stores a copy and reads back new objects.
        objects.put(id, entity);
        return id;
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(objects.values());
    }

    public synchronized boolean remove(long id) {
        return objects.remove(id) != null;
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    private void setId(T entity, long id) {
        String name = info.getIdProperty().name;
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(entity, id);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no id field " + name + " in " + entity.getClass());
    }
}
