/* Stand-in for React Native's ReadableMap: a JS object's keys and values. */
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * toHashMap hands out the backing map itself, where React Native builds a new one.
 */
public class ReadableMap {
    final HashMap<String, Object> values = new HashMap<>();

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    public HashMap<String, Object> toHashMap() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
