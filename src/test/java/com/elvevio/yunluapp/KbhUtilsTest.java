/*
 * Exercises ReactUtilManager the way JS would, on the app started by AppTest: finishing the
 * activity, the status bar height, APK download and install with its APPUPDATE events, opening
 * files, and reading QR codes from image files. Downloads use a local MockWebServer, and results
 * are read from recorded JS calls or the test Promise's value, polling the main looper where the
 * work is asynchronous.
 */
package com.elvevio.yunluapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.elvevio.yunluapp.RnManager.ReactUtilManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class KbhUtilsTest extends AppTest {

    private ReactUtilManager utils() {
        return module(ReactUtilManager.class);
    }

    private ShadowApplication application() {
        return shadowOf(activity.getApplication());
    }

    /**
     * APPUPDATE events are maps whose 'action' key names the stage: Succeed, Start, Finish or
     * Failure as these tests see them.
     */
    private String action(Object event) {
        return ((ReadableMap) event).getString("action");
    }

    @Test
    public void outAppClickFinishesTheActivity() {
        utils().outAppClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getStatusHeightCallsBackTheHeight() {
        int[] height = {-1};
        // The one-slot array lets the callback lambda store the Integer it receives first; -1
        // shows that no call came.
        utils().getStatusHeight(args -> height[0] = (Integer) args[0]);
        assertTrue(height[0] > 0);
    }

    /** Polls until APPUPDATE has sent an event with the action, for at most 5 s. */
    private List<Object> awaitUpdate(String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            List<Object> events = events("APPUPDATE");
            // Checks all events so far, so the awaits below prove each action arrived, not their
            // order.
            if (events.stream().anyMatch(e -> action.equals(action(e)))) return events;
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action + " in " + events("APPUPDATE"));
    }

    @Test
    public void updateApkDownloadsAndInstalls() throws Exception {
        byte[] apk = new byte[5000];
        // One nonzero byte keeps the byte comparison from passing against an all-zero file.
        apk[7] = 42;
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
            server.start();
            utils().updateApk(server.url("/app.apk").toString(), "a.apk", "");
            awaitUpdate("Succeed");
            awaitUpdate("Start");
            List<Object> events = awaitUpdate("Finish");
            // The Finish event's size is the body length as a string.
            assertEquals("5000", events.stream().filter(e -> "Finish".equals(action(e))).map(e -> ((ReadableMap) e).getString("size")).findFirst().get());
        }
        // The download lands under kbhapp/app in external storage, named by the second argument.
        File file = new File(Environment.getExternalStorageDirectory(), "kbhapp/app/a.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = application().getNextStartedActivity();
        // The install starts apart from the event flow, so this polls up to 100 times, 20 ms
        // apart.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(20);
            install = application().getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI joins the provider authority, its 'external' root and the path under
        // external storage.
        assertEquals("content://com.elvevio.yunluapp.kbh.fileprovider/external/kbhapp/app/a.apk", install.getData().toString());

        // installApk starts the install again; where it can't start, the page opens instead.
        utils().installApk("http://example.invalid/app");
        assertEquals(install.getData(), application().getNextStartedActivity().getData());
        // From here Robolectric fails startActivity for any intent no activity resolves, so the
        // install intent can no longer start.
        application().checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.invalid/app"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Only the page intent gets a resolver, so the fallback has somewhere to go.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
        utils().installApk("http://example.invalid/app");
        assertEquals(browser.getData(), application().getNextStartedActivity().getData());
    }

    @Test
    public void updateApkReportsFailures() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String refused = server.url("/app.apk").toString();
        // Shutting the server down leaves a URL where connecting is refused.
        server.shutdown();
        utils().updateApk(refused, "b.apk", "");
        Object failure = awaitUpdate("Failure").get(0);
        assertTrue(((ReadableMap) failure).getString("message").contains("connect"));

        // An error status, or a body cut off while it is saved, is a failure too.
        try (MockWebServer broken = new MockWebServer()) {
            broken.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
            broken.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100000]))
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            // Clearing the recorded calls makes events() see only what the next call sends.
            reactContext.jsCalls.clear();
            utils().updateApk(broken.url("/app.apk").toString(), "d.apk", "");
            assertEquals("HTTP 404", ((ReadableMap) awaitUpdate("Failure").get(0)).getString("message"));
            assertTrue(events("APPUPDATE").stream().noneMatch(e -> "Succeed".equals(action(e))));
            // A failed download never starts the installer.
            assertNull(application().getNextStartedActivity());
            reactContext.jsCalls.clear();
            utils().updateApk(broken.url("/app.apk").toString(), "e.apk", "");
            awaitUpdate("Failure");
        }

        reactContext.jsCalls.clear();
        utils().updateApk("", "c.apk", "");
        // An empty URL is reported synchronously, so the event is read at once without polling.
        assertEquals("下载地址不正确", ((ReadableMap) events("APPUPDATE").get(0)).getString("message"));

        reactContext.jsCalls.clear();
        utils().updateApk(refused, "../x.apk", "");
        // Waits and runs the looper, then checks that this file name produced no event at all.
        Thread.sleep(300);
        idle();
        assertTrue(events("APPUPDATE").isEmpty());
    }

    @Test
    public void openFileStartsAViewer() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "doc.pdf");
        file.createNewFile();
        Promise opened = new Promise();
        // The promise settles synchronously, so its value is read without settle().
        utils().openFile(file.getPath(), opened);
        assertEquals(Map.of("code", 0), ((ReadableMap) opened.value).toHashMap());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // pdf maps to application/pdf by extension, and the file at the storage root gives
        // /external/doc.pdf.
        assertEquals("content://com.elvevio.yunluapp.kbh.fileprovider/external/doc.pdf", viewer.getData().toString());

        Promise missing = new Promise();
        utils().openFile(file.getPath() + ".gone", missing);
        assertEquals(Map.of("code", 1, "message", "文件不存在"), ((ReadableMap) missing.value).toHashMap());
    }

    private String qrDecode(File file) {
        WritableMap path = new WritableMap();
        path.putString("path", "file://" + file.getPath());
        Promise promise = new Promise();
        utils().qrDecode(path, promise);
        ReadableMap result = (ReadableMap) promise.value;
        // Joining status, message and text checks all three in one comparison; failures carry
        // empty text.
        return result.getString("status") + ":" + result.getString("message") + ":" + result.getString("text");
    }

    private static File png(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void qrDecodeReadsTheCode() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Opaque black for set modules and opaque white otherwise.
                code.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File dir = activity.getCacheDir();
        assertEquals("success:成功:https://example.com/qr", qrDecode(png(code, new File(dir, "qr.png"))));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // A plain white image holds no code, which gives the recognition error.
        assertEquals("error:识别错误:", qrDecode(png(blank, new File(dir, "blank.png"))));

        File text = new File(dir, "note.txt");
        Files.writeString(text.toPath(), "no image");
        // A text file can't be read as an image, a separate error from finding no code.
        assertEquals("error:照片读取失败:", qrDecode(text));
    }
}
