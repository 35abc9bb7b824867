/*
 * Reports and clears the app's internal and external cache folders for JS; both jobs walk the
 * folder trees recursively, and clearCache ends by calling getCacheSize, so JS learns how much is
 * left after each clear.
 */
package com.elvevio.yunluapp.RnManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Module "CacheCleanManager": the size in bytes of the app's cache folders, internal and external,
 * and clearing them.
 */
public class CacheCleanManager extends ReactContextBaseJavaModule {

    public CacheCleanManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "CacheCleanManager";
    }

    @ReactMethod
    public void getCacheSize(Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        // The sum is cast to double, a number type the bridge carries to JS; a missing external
        // cache folder counts 0, so 4096 bytes inside and none outside resolve 4096.0.
        promise.resolve((double) (getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir())));
    }

    /**
     * Deletes what the cache folders hold, then resolves the size left.
     */
    @ReactMethod
    public void clearCache(Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        getCacheSize(promise);
    }

    private static long getSize(File file) {
        if (file == null) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Children go depth first so each folder is empty before its own delete; the root folders
        // stay, and delete results are not checked, so the size resolved afterwards can be above
        // zero.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
