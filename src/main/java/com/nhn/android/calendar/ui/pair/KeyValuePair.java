/*
 * Holds a key and a value, both replaceable after construction and read through getFirst and
 * getSecond.
 */
package com.nhn.android.calendar.ui.pair;

/**
 * Key-value holder whose equality and hash depend on the key alone, so two pairs with equal keys
 * but different values count as equal.
 */
public class KeyValuePair<K, V> {
    private K key;
    private V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getFirst() {
        return key;
    }

    /**
     * A pair already stored in a hash set or map changes its hash when its key changes, and can
     * then no longer be found there.
     */
    public void setKey(K key) {
        this.key = key;
    }

    public V getSecond() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    @Override
    public boolean equals (Object object) {
        final KeyValuePair other = (KeyValuePair) object;

        if (other == null) {
            return false;
        }

        // A null key never equals anything, not even another pair with a null key.
        return getFirst() != null ? getFirst().equals(other.getFirst()) : false;
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when the key is null.
        return getFirst().hashCode();
    }

}
