// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.Property;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;

    private final Box<T> box;
    final List<Object[]> equals = new ArrayList<>();
    final List<Object[]> orders = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Matches the string property ignoring case, as ObjectBox 2.x does by default. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        equals.add(new Object[]{property, value});
        return this;
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        orders.add(new Object[]{property, flags});
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, this);
    }
}
