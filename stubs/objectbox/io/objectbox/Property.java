// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox;

/** A property of an entity; the in-memory store reads the entity's field of the same name. */
public class Property<ENTITY> {
    public final int id;
    public final String name;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Drops isId and dbName, unlike ObjectBox, which keeps both.
     */
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name);
    }
}
