// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox.query;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.Property;

/** Runs against the box's current objects each time it is used. */
public class Query<T> {
    private final Box<T> box;
    private final List<Object[]> equals;
    private final List<Object[]> orders;

    Query(Box<T> box, QueryBuilder<T> builder) {
        this.box = box;
        this.equals = new ArrayList<>(builder.equals);
        this.orders = new ArrayList<>(builder.orders);
    }

    /** Matching objects in order, skipping offset of them; limit 0 means no limit. */
    public List<T> find(long offset, long limit) {
        List<T> found = matches();
        int from = (int) Math.min(offset, found.size());
        int to = limit == 0 ? found.size() : (int) Math.min(from + limit, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    /** Removes the matching objects from the box and returns how many there were. */
    public long remove() {
        List<T> found = matches();
        for (T entity : found) box.remove(box.getId(entity));
        return found.size();
    }

    @SuppressWarnings("unchecked")
    private List<T> matches() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            boolean ok = true;
            for (Object[] eq : equals) {
                Object value = value(entity, (Property<T>) eq[0]);
                ok &= value instanceof String && ((String) value).equalsIgnoreCase((String) eq[1]);
            }
            if (ok) found.add(entity);
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            final Property<T> property = (Property<T>) orders.get(i)[0];
            final boolean descending = ((Integer) orders.get(i)[1] & QueryBuilder.DESCENDING) != 0;
            Collections.sort(found, new Comparator<T>() {
                public int compare(T a, T b) {
                    Comparable<Object> x = (Comparable<Object>) value(a, property);
                    Comparable<Object> y = (Comparable<Object>) value(b, property);
                    // String values compare by compareTo, so upper case sorts before lower case,
                    // unlike ObjectBox, whose default string order ignores case; flags other than
                    // DESCENDING, such as NULLS_LAST, are not read here.
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return descending ? -c : c;
                }
            });
        }
        return found;
    }

    private static Object value(Object entity, Property<?> property) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property.name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + property.name + " in " + entity.getClass());
    }
}
