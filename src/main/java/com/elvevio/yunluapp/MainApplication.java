/*
 * Application object that gives React Native its host, built once per process as a final field;
 * the host's package list holds UtilPackage alone, wrapped in an immutable single-item list.
 */
package com.elvevio.yunluapp;

import android.app.Application;

import com.elvevio.yunluapp.RnManager.UtilPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new UtilPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
