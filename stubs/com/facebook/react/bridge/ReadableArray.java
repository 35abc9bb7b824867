/* Stand-in for React Native's ReadableArray: a JS array's values. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * toArrayList returns the live backing list, where React Native builds a new one.
 */
public class ReadableArray {
    final ArrayList<Object> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public String getString(int index) {
        return (String) values.get(index);
    }

    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    public ArrayList<Object> toArrayList() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
