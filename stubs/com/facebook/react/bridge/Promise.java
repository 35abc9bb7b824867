/* Stand-in for React Native's Promise, as the JS side holds it: it settles once, as the bridge's does. */
package com.facebook.react.bridge;

public class Promise {
    public volatile boolean settled;
    /** What resolve gave, or the code that reject gave. */
    public volatile Object value;
    public volatile Throwable error;

    public void resolve(Object value) {
        settle(value, null);
    }

    public void reject(String code, String message) {
        settle(code, new Exception(message));
    }

    public void reject(String code, Throwable error) {
        settle(code, error);
    }

    private synchronized void settle(Object value, Throwable error) {
        if (settled) return;
        this.value = value;
        this.error = error;
        settled = true;
    }
}
