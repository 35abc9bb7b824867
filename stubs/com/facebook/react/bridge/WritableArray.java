/* Stand-in for React Native's WritableArray: an array native code fills for JS. */
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {
    public void pushString(String value) {
        values.add(value);
    }

    public void pushBoolean(boolean value) {
        values.add(value);
    }
}
