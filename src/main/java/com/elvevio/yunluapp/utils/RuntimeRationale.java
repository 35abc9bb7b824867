/*
 * Shows the permission library's rationale step as a dialog built from the texts given to the
 * constructor; the JS promise is settled here only on cancel, not when the request goes on.
 */
package com.elvevio.yunluapp.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Tells why permissions are asked before the request goes on: the setting button goes on, the
 * cancel button resolves the promise with "cancel" and cancels the request.
 */
public class RuntimeRationale implements Rationale<List<String>> {
    private final String title, content, settingText, cancelText;
    private final Promise promise;

    public RuntimeRationale(String title, String content, String settingText, String cancelText, Promise promise) {
        this.title = title;
        this.content = content;
        this.settingText = settingText;
        this.cancelText = cancelText;
        this.promise = promise;
    }

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Not cancelable, so back presses and outside taps can't close it without a choice; each
        // button then either continues or cancels the request.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(settingText, (dialog, which) -> executor.execute())
                .setNegativeButton(cancelText, (dialog, which) -> {
                    WritableMap params = Arguments.createMap();
                    params.putString("type", "cancel");
                    // Resolved, not rejected, with a map whose type is 'cancel', before the
                    // request is cancelled.
                    promise.resolve(params);
                    executor.cancel();
                }).show();
    }
}
