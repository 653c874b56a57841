/*
 * Holds a string key and an object value that are set only in the constructor and have no setters.
 */
package com.dalrivex.ui;

/**
 * Simple Key/Value pair class
 */
final class KeyValuePair {
    private String key;
    private Object value;

    public KeyValuePair(String key, Object value) {
        this.key   = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }
}
