/*
 * Stand-in for React Native's ReactInstanceManager: creates the React context with every module
 * and view manager of the packages, keeps the current activity and hands on activity results.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

/**
 * The context is made on the first onHostResume from each package's modules and view managers.
 * Unlike React Native, which skips a missing context, onActivityResult before that throws
 * NullPointerException.
 */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                reactContext.nativeModules.addAll(reactPackage.createNativeModules(reactContext));
                reactContext.viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        reactContext.setCurrentActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        reactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
