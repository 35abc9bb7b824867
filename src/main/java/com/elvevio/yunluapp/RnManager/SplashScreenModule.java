/*
 * Exposes show and hide to JS as the "SplashScreen" module, each passing the current activity to
 * the SplashScreen helper. The constructor stores the bridge context in a static field, so native
 * code can get the current activity through getSplashScreenModule without a module reference.
 */
package com.elvevio.yunluapp.RnManager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {

    /**
     * Static, so the most recently constructed module's context is the one used, and it stays null
     * until a module exists.
     */
    private static ReactApplicationContext reactContext;

    public SplashScreenModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    /**
     * Returns null when no module has been constructed or when no activity is current.
     */
    public static Activity getSplashScreenModule(){
        if(reactContext != null){
           return reactContext.getCurrentActivity();
        }else {
            return null;
        }
    }
    @NonNull
    @Override
    public String getName() {
        return "SplashScreen";
    }

    @ReactMethod
    public void show() {
        SplashScreen.show(getCurrentActivity());
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hide(getCurrentActivity());
    }
}
