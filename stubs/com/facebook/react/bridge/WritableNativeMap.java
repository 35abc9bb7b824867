/* Stand-in for React Native's WritableNativeMap. */
package com.facebook.react.bridge;

public class WritableNativeMap extends WritableMap {
}
