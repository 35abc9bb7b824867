/*
 * Checks what starting the app leaves in place. It prints and compares the JS names of every
 * registered native module and view manager. It also checks that the React context and
 * MainActivity.currentActivity hold the same activity, and that a splash dialog is showing.
 */
package com.elvevio.yunluapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    /** The start example: prints the JS names of what the app created. */
    @Test
    public void startCreatesEveryModuleAndViewManager() {
        List<String> names = new ArrayList<>();
        for (NativeModule module : reactContext.nativeModules) names.add(module.getName());
        System.out.println("Native modules: " + names);
        // The list is compared in order, so a module that is added or moved must appear here at
        // the same position.
        assertEquals(List.of("ReactKbhUtils", "CacheCleanManager", "MyLocation", "BaiduMTJ", "SplashScreen",
                "RNViewShot", "RNVoice", "DateTimePage", "Alipay"), names);
        names.clear();
        for (ViewManager manager : reactContext.viewManagers) names.add(manager.getName());
        System.out.println("View managers: " + names);
        assertEquals(List.of("KbhVoice", "ReactScratchView"), names);

        assertSame(activity, reactContext.getCurrentActivity());
        assertSame(activity, MainActivity.currentActivity.get());
        assertTrue("splash shows", ShadowDialog.getLatestDialog().isShowing());
    }
}
