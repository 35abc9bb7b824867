/*
 * Gathers helper calls for JS under "ReactKbhUtils": finishing the activity, status bar height,
 * APK download and install, runtime permission requests and dialogs, permission display names,
 * opening files and decoding QR codes from images. During a download the progress listener writes
 * bytesRead and contentLength, and a once-per-second timer reads them and emits "APPUPDATE"
 * Progress events between the Start and Finish events. openSettingPermission stores its promise
 * and opens the settings page with request code 1000, and onActivityResult resolves that promise
 * when the page returns. Several methods fall back to MainActivity.currentActivity when the bridge
 * reports no current activity.
 */
package com.elvevio.yunluapp.RnManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.elvevio.yunluapp.MainActivity;
import com.elvevio.yunluapp.http.linstener.DownloadListener;
import com.elvevio.yunluapp.http.linstener.impl.UIProgressListener;
import com.elvevio.yunluapp.utils.DownloadApkUtil;
import com.elvevio.yunluapp.utils.OpenFileUtil;
import com.elvevio.yunluapp.utils.RuntimeRationale;
import com.elvevio.yunluapp.utils.ViewUtil;
import com.elvevio.yunluapp.utils.ZXingUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

public class ReactUtilManager extends ReactContextBaseJavaModule implements ActivityEventListener{
    ReactApplicationContext reactContext;
    DownloadApkUtil downloadApkUtil;
    /**
     * openPromise is the promise of the latest openSettingPermission call, resolved later by the
     * dialog's cancel button or by onActivityResult.
     */
    Promise promise,openPromise;

    Timer timer;
    TimerTask timerTask;

    /**
     * Written by the download progress listener and read by the timer thread, hence volatile.
     */
    volatile long bytesRead = 0,contentLength = 0;

    public ReactUtilManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registering here lets onActivityResult see the return from the settings page.
        this.reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void outAppClick(){
        reactContext.getCurrentActivity().finish();
    }

    @ReactMethod
    public void getStatusHeight(Callback successCallback){
        int statusHeight = ViewUtil.getStatusHeight(reactContext);
        successCallback.invoke(statusHeight);
    }

    @ReactMethod
    public void updateApk(String url,String name,String md5){
        if (downloadApkUtil != null && downloadApkUtil.isDownloading()){
            return;
        }
        String savePath = Environment.getExternalStorageDirectory() +"/kbhapp/app";
        try {
            File file = new File(savePath);
            if (!file.exists()){
                file.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A name that resolves outside the folder is dropped with no event. For example "../x.apk"
        // resolves to .../kbhapp/x.apk, which does not start with ".../kbhapp/app/".
        if (!isInsideFolder(new File(savePath), new File(savePath+"/"+name))){
            return;
        }
        savePath = savePath+"/"+name;

        downloadApkUtil = new DownloadApkUtil(reactContext, url, savePath, md5, new UIProgressListener() {

            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                // Values are only stored here, so JS sees progress at the timer's fixed rate of
                // once per second, however often this runs.
                ReactUtilManager.this.bytesRead = bytesRead;
                ReactUtilManager.this.contentLength = contentLength;
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
                WritableNativeMap result = new WritableNativeMap();
                result.putString("action","Start");
                result.putString("contentLength",String.valueOf(contentLength));
                result.putString("size",String.valueOf(bytesRead));
                executeResult("APPUPDATE",result);
                // This is reset after the Start event is sent, so the first Progress tick does not
                // report a previous download's count.
                ReactUtilManager.this.bytesRead = 0;
                startTimer();
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                WritableNativeMap result = new WritableNativeMap();
                result.putString("action","Finish");
                // Finish reports the full content length as its size.
                result.putString("size",String.valueOf(contentLength));
                executeResult("APPUPDATE",result);
                stopTimer();
            }
        });
        // Maps produced by DownloadApkUtil are forwarded unchanged as APPUPDATE events; their
        // contents are decided there.
        downloadApkUtil.startDownloadUtil(new DownloadListener() {
            @Override
            public void callResult(WritableNativeMap result) {
                executeResult("APPUPDATE",result);
            }
        });
    }

    /**
     * The trailing separator stops a sibling from matching on a prefix, so /a/app2/x fails against
     * folder /a/app because "/a/app/" is not a prefix of it. The folder itself also fails, and an
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file){
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e){
            return false;
        }
    }

    /**
     * The first tick comes after 1000 ms and later ticks every 1000 ms; sizes are sent as strings.
     */
    private void startTimer(){
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("dxn------", "run: "+bytesRead);
                WritableNativeMap result = new WritableNativeMap();
                result.putString("action","Progress");
                result.putString("size",String.valueOf(bytesRead));
                result.putString("contentLength",String.valueOf(contentLength));
                executeResult("APPUPDATE",result);
            }
        };
        timer.schedule(timerTask,1000,1000);
    }

    private void stopTimer(){
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @ReactMethod
    public void installApk(String path){
        if (downloadApkUtil != null){
            downloadApkUtil.installApk(path);
        }
    }

    private void executeResult(String eventKey,WritableNativeMap result){
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventKey, result);
    }

    @ReactMethod
    public void requestPermission(ReadableArray permissions, ReadableMap message, final Promise promise){
        this.promise = promise;
        String[] requestPermission = new String[permissions.size()];
        for (int i = 0;i<permissions.size();i++){
            requestPermission[i] = permissions.getString(i);
        }
        Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity == null && MainActivity.currentActivity != null){
            currentActivity = MainActivity.currentActivity.get();
        }
        // A final copy is needed because the lambdas capture it.
        final Activity activity = currentActivity;
        PermissionRequest request = AndPermission.with(currentActivity)
                .runtime().permission(requestPermission).onGranted(grantedPermissions -> {
                    WritableMap params = Arguments.createMap();
                    params.putString("type","authorized");
                    promise.resolve(params);
                }).onDenied(deniedPermissions -> {
                    Log.d("dxn----", "requestPermission: "+deniedPermissions.toString());
                    List<String> permissionNames = Permission.transformText(activity, deniedPermissions);
                    WritableArray writableArray = Arguments.createArray();
                    for (String name : permissionNames) {
                        writableArray.pushString(name);
                    }
                    WritableMap params = Arguments.createMap();
                    params.putArray("message",writableArray);
                    if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)){
                        params.putString("type","restricted");
                    }else {
                        params.putString("type","denied");
                    }
                    promise.resolve(params);
                });
        // Keys missing from message fall back to the defaults below, and the rationale dialog also
        // receives the promise.
        if (message != null) {
            String title = "温馨提示";
            if (message.hasKey("title")){
                title = message.getString("title");
            }
            String content = "";
            if (message.hasKey("message")){
                content = message.getString("message");
            }
            String settingText = "确定";
            if (message.hasKey("setting")){
                settingText = message.getString("setting");
            }
            String cancelText = "取消";
            if (message.hasKey("cancel")){
                cancelText = message.getString("cancel");
            }

            request.rationale(new RuntimeRationale(title,content,settingText,cancelText,promise));
        }
        request.start();
    }

    //直接跳转权限开启界面
    @ReactMethod
    public void openSettingPermission(ReadableMap message,Promise promise){
        this.openPromise = promise;
        if (message != null){
            String title = "温馨提示";
            if (message.hasKey("title")){
                title = message.getString("title");
            }
            String content = "";
            if (message.hasKey("message")){
                content = message.getString("message");
            }
            String settingText = "确定";
            if (message.hasKey("setting")){
                settingText = message.getString("setting");
            }
            String cancelText = "取消";
            if (message.hasKey("cancel")){
                cancelText = message.getString("cancel");
            }

            Activity currentActivity = reactContext.getCurrentActivity();
            if (currentActivity == null && MainActivity.currentActivity != null){
                currentActivity = MainActivity.currentActivity.get();
            }
            new AlertDialog.Builder(currentActivity)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(settingText,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndPermission.with(reactContext.getCurrentActivity()).runtime().setting().start(1000);
                        }
                    })
                    .setNegativeButton(cancelText,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (openPromise != null) {
                                WritableMap params = Arguments.createMap();
                                params.putString("type","cancel");
                                openPromise.resolve(params);
                            }
                        }
                    }).show();
        }else {
            AndPermission.with(reactContext.getCurrentActivity()).runtime().setting().start(1000);
        }
    }

    //直接弹窗提示文字确定取消按钮
    @ReactMethod
    public void permissionDialog(ReadableMap message, Promise promise){
        String title = "温馨提示";
        if (message.hasKey("title")){
            title = message.getString("title");
        }
        String content = "";
        if (message.hasKey("message")){
            content = message.getString("message");
        }
        String settingText = "确定";
        if (message.hasKey("setting")){
            settingText = message.getString("setting");
        }
        String cancelText = "取消";
        if (message.hasKey("cancel")){
            cancelText = message.getString("cancel");
        }

        Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity == null && MainActivity.currentActivity != null){
            currentActivity = MainActivity.currentActivity.get();
        }
        new AlertDialog.Builder(currentActivity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(settingText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (promise != null) {
                            WritableMap params = Arguments.createMap();
                            params.putString("type","setting");
                            promise.resolve(params);
                        }
                    }
                })
                .setNegativeButton(cancelText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (promise != null) {
                            WritableMap params = Arguments.createMap();
                            params.putString("type","cancel");
                            promise.resolve(params);
                        }
                    }
                }).show();
    }

    @ReactMethod
    public void PermissionToName(ReadableArray permissions ,Promise promise){
        String[] requestPermission = new String[permissions.size()];
        for (int i = 0;i<permissions.size();i++){
            requestPermission[i] = permissions.getString(i);
        }
        Activity currentActivity = reactContext.getCurrentActivity();
        if (currentActivity == null && MainActivity.currentActivity != null){
            currentActivity = MainActivity.currentActivity.get();
        }
        List<String> permissionNames = Permission.transformText(currentActivity, requestPermission);
        WritableArray writableArray = Arguments.createArray();
        for (String name : permissionNames) {
            writableArray.pushString(name);
        }
        if (promise != null){
            promise.resolve(writableArray);
        }
    }

    @ReactMethod
    public void openFile(String path,Promise promise){
        WritableMap params = Arguments.createMap();
        try {
            Intent intent = OpenFileUtil.openFile(getCurrentActivity(), path);
            if (intent != null){
                params.putInt("code",0);
                getCurrentActivity().startActivity(intent);
            }else {
                params.putInt("code",1);
                params.putString("message","文件不存在");
            }
        }catch (Exception e){
            params.putInt("code",1);
            params.putString("message","文件打开失败");
        }
        promise.resolve(params);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (openPromise != null) {
                WritableMap params = Arguments.createMap();
                params.putString("type", "callback");
                openPromise.resolve(params);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void qrDecode(ReadableMap path,Promise promise){
        String address = path.getString("path").replace("file://","");
        Bitmap bitmap = BitmapFactory.decodeFile(address);
        WritableMap params = Arguments.createMap();
        // Resolves status "error" with empty text when the image can't be decoded or ZXingUtil
        // finds no code; otherwise it resolves "success" with the decoded text.
        if (bitmap == null){
            params.putString("status","error");
            params.putString("message","照片读取失败");
            params.putString("text","");
            promise.resolve(params);
            return;
        }
        String text = ZXingUtil.decode(bitmap);
        if (text == null){
            params.putString("status","error");
            params.putString("message","识别错误");
            params.putString("text","");
            promise.resolve(params);
            return;
        }
        params.putString("text",text);
        params.putString("status","success");
        params.putString("message","成功");
        promise.resolve(params);
    }


    @Nonnull
    @Override
    public String getName() {
        return "ReactKbhUtils";
    }

}
