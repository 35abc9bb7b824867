/*
 * Drives ReactUtilManager's permission calls end to end under Robolectric. A test starts a
 * request, answers any rationale or settings dialog with click(), and answers the system
 * permission request through answerBridge(). It then reads the type field of the map the promise
 * settles with. click() checks the dialog's title, its fixed message and its button text before
 * pressing, so a wrong text fails before any result is read.
 */
package com.elvevio.yunluapp;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvevio.yunluapp.RnManager.ReactUtilManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class PermissionTest extends AppTest {

    private ReactUtilManager utils() {
        return module(ReactUtilManager.class);
    }

    /**
     * Keeps the order given, which permissionToNameResolvesNamesInOrder relies on.
     */
    private static WritableArray array(String... values) {
        WritableArray array = new WritableArray();
        for (String value : values) array.pushString(value);
        return array;
    }

    /**
     * Every dialog the tests answer carries this message, and click() compares against it.
     */
    private static WritableMap message(String title) {
        WritableMap message = new WritableMap();
        message.putString("title", title);
        message.putString("message", "为了录音");
        return message;
    }

    private static String type(Promise promise) throws InterruptedException {
        return ((ReadableMap) settle(promise)).getString("type");
    }

    /** The dialog on top: checks its texts, then clicks the button. */
    private static void click(String title, String buttonText, int button) {
        // idle() runs before the lookup so that a dialog the module posted is showing. It runs
        // again after the click so the button's handler has run before the caller reads the
        // promise.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title sits in AppCompat's alertTitle view, not the framework's, because the dialog
        // is an androidx AlertDialog.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("为了录音", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(buttonText, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Answers the request that AndPermission's BridgeActivity makes, as the user would. */
    private void answerBridge(int result) throws InterruptedException {
        Intent intent = null;
        // The bridge intent is not started at once, so this polls up to 500 times, sleeping 10 ms
        // each time, about five seconds in all.
        for (int i = 0; i < 500 && intent == null; i++) {
            idle();
            Thread.sleep(10);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Robolectric does not launch started activities itself, so the bridge is built from the
        // captured intent. Every permission it requested gets the same result, passed back as the
        // system would pass it.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void requestPermissionResolvesAuthorized() throws Exception {
        // With the permission already granted the result is authorized straight away. A null
        // message is accepted because no dialog is needed.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        Promise promise = new Promise();
        utils().requestPermission(array(CAMERA), null, promise);
        assertEquals("authorized", type(promise));
    }

    @Test
    public void requestPermissionShowsTheRationaleThenResolvesDenied() throws Exception {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        Promise promise = new Promise();
        utils().requestPermission(array(RECORD_AUDIO), message("需要权限"), promise);
        // Because a rationale should be shown, the dialog comes before the system request. After
        // confirming and a denial, the result is denied and lists the denied permission by name.
        click("需要权限", "确定", DialogInterface.BUTTON_POSITIVE);
        answerBridge(PackageManager.PERMISSION_DENIED);
        assertEquals("denied", type(promise));
        assertEquals(List.of("Microphone"), ((ReadableMap) promise.value).getArray("message").toArrayList());

        Promise cancelled = new Promise();
        utils().requestPermission(array(RECORD_AUDIO), message("需要权限"), cancelled);
        // Cancelling the rationale dialog settles the promise with cancel.
        click("需要权限", "取消", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", type(cancelled));
    }

    @Test
    public void requestPermissionDeniedWithoutRationaleIsRestricted() throws Exception {
        Promise promise = new Promise();
        // No rationale flag is set here, so no dialog is answered, and a denial then settles as
        // restricted rather than denied.
        utils().requestPermission(array(CAMERA), message("需要权限"), promise);
        answerBridge(PackageManager.PERMISSION_DENIED);
        assertEquals("restricted", type(promise));
    }

    @Test
    public void openSettingPermissionResolvesOnReturnOrCancel() throws Exception {
        Promise promise = new Promise();
        utils().openSettingPermission(message("去设置"), promise);
        click("去设置", "确定", DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 1000, and the promise
        // stays pending until that result arrives. Even RESULT_CANCELED settles it as callback.
        assertEquals(1000, settings.requestCode);
        assertFalse(promise.settled);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("callback", type(promise));

        Promise cancelled = new Promise();
        utils().openSettingPermission(message("去设置"), cancelled);
        click("去设置", "取消", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", type(cancelled));

        // With a null message no dialog is answered, yet the settings screen is still started with
        // request code 1000.
        utils().openSettingPermission(null, new Promise());
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void permissionDialogResolvesItsButton() throws Exception {
        Promise setting = new Promise();
        utils().permissionDialog(message("提示"), setting);
        click("提示", "确定", DialogInterface.BUTTON_POSITIVE);
        // permissionDialog settles with setting on the confirm button and with cancel on the
        // cancel button.
        assertEquals("setting", type(setting));

        Promise cancel = new Promise();
        utils().permissionDialog(message("提示"), cancel);
        click("提示", "取消", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", type(cancel));
    }

    @Test
    public void permissionToNameResolvesNamesInOrder() throws Exception {
        Promise promise = new Promise();
        utils().PermissionToName(array(RECORD_AUDIO, CAMERA), promise);
        assertEquals(List.of("Microphone", "Camera"), ((WritableArray) promise.value).toArrayList());
    }
}
