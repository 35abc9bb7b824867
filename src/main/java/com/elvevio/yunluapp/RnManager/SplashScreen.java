/*
 * Keeps one splash dialog in a static field: show builds a non-cancelable full-screen dialog on
 * the UI thread, and hide takes it out of the field before dismissing it there, so a second hide
 * finds nothing and returns.
 */
package com.elvevio.yunluapp.RnManager;

import android.app.Activity;
import android.app.Dialog;

import com.elvevio.yunluapp.R;

/**
 * The launch screen: a full-screen dialog over the activity until JS hides it.
 */
public class SplashScreen {
    private static Dialog mSplashDialog;

    public static void show(final Activity activity) {
        activity.runOnUiThread(() -> {
            mSplashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mSplashDialog.setContentView(R.layout.launch_screen);
            mSplashDialog.setCancelable(false);
            mSplashDialog.show();
        });
    }

    public static void hide(Activity activity) {
        final Dialog dialog = mSplashDialog;
        if (dialog == null) return;
        mSplashDialog = null;
        activity.runOnUiThread(dialog::dismiss);
    }
}
