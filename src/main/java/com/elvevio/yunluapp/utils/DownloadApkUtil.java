/*
 * Downloads an APK over OkHttp to a fixed path, then launches the system installer, opening a
 * fallback page in a browser if launching fails. startDownloadUtil validates the URL and path,
 * deletes any earlier file, sets the downloading flag and passes the request and progress listener
 * to OkhttpFileUtil. The response callback streams the body to disk with saveApk, reports Succeed
 * or Failure through DownloadListener, then calls installApk. Both callback outcomes clear the
 * flag that isDownloading reports.
 */
package com.elvevio.yunluapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.WritableNativeMap;
import com.elvevio.yunluapp.http.OkhttpFileUtil;
import com.elvevio.yunluapp.http.linstener.DownloadListener;
import com.elvevio.yunluapp.http.linstener.impl.UIProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadApkUtil {

    String url;
    String filePath;
    Context mContext;
    /**
     * Page opened in a browser when the installer cannot be started; if empty, nothing is opened.
     */
    String errDownloadUrl;
    OkhttpFileUtil okhttpFileUtil;
    UIProgressListener uiProgressResponseListener;
    boolean downloading = false;

    public DownloadApkUtil(Context mContext, String downloadUrl, String saveFilePath, String jumpBrowserPage,
                           UIProgressListener uiProgressListener) {
        this.url = downloadUrl;
        this.filePath = saveFilePath;
        this.mContext = mContext;
        this.errDownloadUrl = jumpBrowserPage;

        okhttpFileUtil = new OkhttpFileUtil();
        this.uiProgressResponseListener = uiProgressListener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void startDownloadUtil(DownloadListener listener) {
        // A missing URL or path is reported at once as a Failure map, with no network call.
        if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.filePath)) {
            WritableNativeMap item = new WritableNativeMap();
            item.putString("action", "Failure");
            item.putString("message", "下载地址不正确");
            listener.callResult(item);
            return;
        }
        File oldFile = new File(filePath);
        // Removes an earlier APK at the save path before the new download is written there.
        if (oldFile.exists()) {
            oldFile.delete();
        }
        downloading = true;
        okhttpFileUtil.download(url, uiProgressResponseListener, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
                WritableNativeMap item = new WritableNativeMap();
                item.putString("action", "Failure");
                item.putString("message", e.getMessage());
                listener.callResult(item);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404" so it takes the
                    // same Failure path as a network error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    saveApk(response);
                } catch (IOException e) {
                    // Returning keeps a failed save from being reported as Succeed or triggering
                    // an install.
                    onFailure(call, e);
                    return;
                }
                downloading = false;

                WritableNativeMap item = new WritableNativeMap();
                item.putString("action", "Succeed");
                listener.callResult(item);
                installApk(errDownloadUrl);
            }
        });
    }

    /**
     * Copies the body to filePath in 1 KB chunks; both streams close on exit, even when a read or
     * write throws.
     */
    public void saveApk(Response response) throws IOException {
        File file = new File(filePath);
        try (InputStream is = response.body().byteStream();
             FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        }
    }

    public void installApk(String errDownloadUrl) {
        try {
            File file = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.elvevio.yunluapp.kbh.fileprovider", file);
                //Granting Temporary Permissions to a URI
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work from a Context that is not an Activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                mContext.startActivity(install);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Installation failed: open the fallback download page in a browser
            if(TextUtils.isEmpty(errDownloadUrl)) return;
            // Reached on any exception above, for example FileProvider rejecting the path or no
            // activity handling the install intent.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(errDownloadUrl);
            intent.setData(contentUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
