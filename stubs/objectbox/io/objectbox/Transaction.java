// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java) on Arm, where no native library is served: an in-memory store.
package io.objectbox;

/** Only named by the generated cursors; the in-memory store has no transactions. */
public class Transaction {
}
