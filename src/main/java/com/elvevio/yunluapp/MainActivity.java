/*
 * Launch activity for the React Native screen: before handing over to ReactActivity's onCreate it
 * puts up the splash dialog and stores a weak reference to itself, which it also passes to
 * AlipayModule.
 */
package com.elvevio.yunluapp;

import android.app.Activity;
import android.os.Bundle;

import com.elvevio.yunluapp.RnManager.SplashScreen;
import com.elvevio.yunluapp.alipay.AlipayModule;
import com.facebook.react.ReactActivity;

import java.lang.ref.WeakReference;

public class MainActivity extends ReactActivity {

    /**
     * The running activity, for modules that get none from the bridge.
     */
    public static WeakReference<Activity> currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.show(this);
        currentActivity = new WeakReference<>(this);
        AlipayModule.setAlipayModuleActiveity(currentActivity);
        super.onCreate(savedInstanceState);
    }
}
