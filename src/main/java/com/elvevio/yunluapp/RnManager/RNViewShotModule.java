/*
 * Captures the whole window of the activity in front, drawing on the UI thread, and settles the JS
 * promise from that thread with the PNG's absolute path or the save error.
 */
package com.elvevio.yunluapp.RnManager;

import android.app.Activity;

import com.elvevio.yunluapp.utils.BitmapUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Module "RNViewShot": a screenshot of the current activity's window, saved as a PNG in the
 * cache folder; resolves the file's path.
 */
public class RNViewShotModule extends ReactContextBaseJavaModule {

    public RNViewShotModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RNViewShot";
    }

    @ReactMethod
    public void takeScreenshot(Promise promise) {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(() -> {
            // The millisecond timestamp keeps shots apart, so each call leaves a new file in the
            // cache folder, which CacheCleanManager's clearCache empties.
            File file = new File(getReactApplicationContext().getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
            try {
                BitmapUtils.saveView(activity.getWindow().getDecorView(), file);
                promise.resolve(file.getAbsolutePath());
            } catch (IOException e) {
                // The exception message serves as the rejection code.
                promise.reject(e.getMessage(), e);
            }
        });
    }
}
