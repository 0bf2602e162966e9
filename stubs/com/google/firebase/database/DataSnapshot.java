/*
 * Replacement for the Firebase Realtime Database client's DataSnapshot (see FirebaseDatabase):
 * the data at a reference at one moment, as plain values or mapped to a bean.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * The data as String, Long, Double, Boolean, Map&lt;String, Object&gt; or (for children keyed
     * 0, 1, 2 ...) List&lt;Object&gt;; null when there is none.
     */
    public Object getValue() {
        return Values.toPlain(node);
    }

    /**
     * The data mapped to valueType, a bean (with a no-argument constructor) filled through its
     * setters, honouring database.binding's annotations.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.convert(Values.toPlain(node), valueType);
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
