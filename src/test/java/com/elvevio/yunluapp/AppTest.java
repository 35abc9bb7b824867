package com.elvevio.yunluapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as Android does; each test then plays the JS side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ReactContext reactContext;

    @Before
    public void startApp() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        reactContext = activity.getReactInstanceManager().getCurrentReactContext();
    }

    protected <T extends NativeModule> T module(Class<T> moduleClass) {
        return reactContext.getNativeModule(moduleClass);
    }

    protected <T extends ViewManager> T viewManager(Class<T> managerClass) {
        for (ViewManager manager : reactContext.viewManagers) {
            if (managerClass.isInstance(manager)) return managerClass.cast(manager);
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the promise settles, for at most 5 s. */
    protected static Object settle(Promise promise) throws InterruptedException {
        for (int i = 0; i < 500 && !promise.settled; i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("promise settled", promise.settled);
        return promise.value;
    }

    /** The maps of the device events JS received under eventName, in order. */
    protected List<Object> events(String eventName) {
        List<Object> maps = new ArrayList<>();
        for (Object[] call : reactContext.jsCalls) {
            if (call[0].equals(eventName)) maps.add(call[1]);
        }
        return maps;
    }
}
