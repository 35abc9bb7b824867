/*
 * Answers a JS request for the device position from cached fixes only: it asks each enabled
 * provider for its last known location, keeps the most recent one, and resolves its latitude and
 * longitude or rejects when no provider has a fix.
 */
package com.elvevio.yunluapp.RnManager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

/**
 * Module "MyLocation": the newest last known location of the device's enabled providers.
 */
public class MyLocationModule extends ReactContextBaseJavaModule {

    public MyLocationModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "MyLocation";
    }

    @ReactMethod
    public void getLocation(Promise promise) {
        LocationManager locationManager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newer fix wins by timestamp and on equal times the earlier provider stays, so a
            // GPS fix at time 1000 loses to a network fix at 2000.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            // Rejects with that fixed code, and JS gets no position at all.
            promise.reject("定位失败", new Exception("no location"));
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putDouble("latitude", best.getLatitude());
        params.putDouble("longitude", best.getLongitude());
        promise.resolve(params);
    }
}
