package com.elvevio.yunluapp.utils;

import android.content.Context;

public class ViewUtil {
    /**
     * The status bar's height in pixels, from the system's status_bar_height dimen; 0 without one.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
