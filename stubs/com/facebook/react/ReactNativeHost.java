/* Stand-in for React Native's ReactNativeHost: builds one instance manager from the app's packages. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Creates the manager from getPackages on first request, without the builder and developer
 * settings of React Native's host.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
