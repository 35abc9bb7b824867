/*
 * Passes three JS calls straight to Baidu's StatService, each with the bridge's application
 * context and the JS arguments unchanged; nothing is checked or stored here, so pairing
 * onPageStart with an onPageEnd of the same page name is up to the JS caller.
 */
package com.elvevio.yunluapp.RnManager;

import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

/**
 * Module "BaiduMTJ": page starts, page ends and events for Baidu statistics.
 */
public class BaiduMTJModule extends ReactContextBaseJavaModule {

    public BaiduMTJModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "BaiduMTJ";
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        StatService.onPageStart(getReactApplicationContext(), pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        StatService.onPageEnd(getReactApplicationContext(), pageName);
    }

    @ReactMethod
    public void onEvent(String eventId, String label) {
        StatService.onEvent(getReactApplicationContext(), eventId, label);
    }
}
