/*
 * Calls the app's React Native modules directly under Robolectric and checks what each settles its
 * Promise with, plus the toast, log or file it leaves. Each module instance comes from the
 * inherited module(...). The payment tests depend on PayTask's static answer field, which holds an
 * unpaid result unless alipayResolvesAPaidOrder swaps it.
 */
package com.elvevio.yunluapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elvevio.yunluapp.RnManager.BaiduMTJModule;
import com.elvevio.yunluapp.RnManager.CacheCleanManager;
import com.elvevio.yunluapp.RnManager.MyLocationModule;
import com.elvevio.yunluapp.RnManager.RNViewShotModule;
import com.elvevio.yunluapp.alipay.AlipayModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ModulesTest extends AppTest {

    @Test
    public void alipayRejectsAnUnpaidOrder() throws Exception {
        Promise promise = new Promise();
        module(AlipayModule.class).pay("order", promise);
        // PayTask answers status 6001 with memo 用户中途取消 by default, so the order is expected to be
        // rejected. settle gives the memo alone, while the error message joins code and memo as
        // 6001:用户中途取消.
        assertEquals("用户中途取消", settle(promise));
        assertEquals("6001:用户中途取消", promise.error.getMessage());
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** The one place where the stand-in is made to answer paid. */
    @Test
    public void alipayResolvesAPaidOrder() throws Exception {
        // answer is private and static, so it is set by reflection and is shared by every PayTask.
        // The finally block restores the unpaid value so later tests still get a rejection.
        Field answer = PayTask.class.getDeclaredField("answer");
        answer.setAccessible(true);
        Object unpaid = answer.get(null);
        String paid = "resultStatus={9000};memo={};result={\"trade_no\":\"1\"}";
        answer.set(null, paid);
        try {
            Promise promise = new Promise();
            module(AlipayModule.class).pay("order", promise);
            // A paid result resolves with the raw result string unchanged and then shows the
            // success toast.
            assertEquals(paid, settle(promise));
            idle();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            answer.set(null, unpaid);
        }
    }

    @Test
    public void cacheCleanCountsAndClearsTheCache() throws Exception {
        // 100 bytes go in the internal cache and 50 in a folder of the external cache.
        // getCacheSize must count both directories and descend into subfolders to reach 150.0, a
        // double.
        Files.write(new File(activity.getCacheDir(), "a").toPath(), new byte[100]);
        File folder = new File(activity.getExternalCacheDir(), "img");
        folder.mkdirs();
        Files.write(new File(folder, "b").toPath(), new byte[50]);
        CacheCleanManager cache = module(CacheCleanManager.class);
        Promise size = new Promise();
        cache.getCacheSize(size);
        assertEquals(150.0, size.value);
        Promise cleared = new Promise();
        cache.clearCache(cleared);
        assertEquals(0.0, cleared.value);
        // clearCache resolves the new size, 0.0, and must also remove the img folder itself, since
        // the external cache directory is expected to be empty.
        assertEquals(0, folder.getParentFile().list().length);
    }

    @Test
    public void myLocationResolvesTheLastKnownLocation() throws Exception {
        // The permission is granted first so the module reaches the location lookup. With no last
        // known fix it resolves, rather than rejects, with the text 定位失败.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Promise none = new Promise();
        module(MyLocationModule.class).getLocation(none);
        assertEquals("定位失败", none.value);

        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.3);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Promise found = new Promise();
        module(MyLocationModule.class).getLocation(found);
        // Once GPS has a last known location, the promise resolves with a map of exactly its
        // latitude and longitude.
        assertEquals(Map.of("latitude", 30.5, "longitude", 114.3), ((ReadableMap) found.value).toHashMap());
    }

    @Test
    public void baiduMtjPassesPagesAndEventsOn() {
        BaiduMTJModule statistics = module(BaiduMTJModule.class);
        statistics.onPageStart("Home");
        statistics.onEvent("share", "wechat");
        statistics.onPageEnd("Home");
        // StatService logs each call under its own tag, so the log order shows the module passed
        // all three calls on in order, with their arguments.
        List<String> logged = ShadowLog.getLogsForTag("StatService").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("onPageStart Home", "onEvent share wechat", "onPageEnd Home"), logged);
    }

    @Test
    public void rnViewShotSavesTheWindow() throws Exception {
        Promise promise = new Promise();
        module(RNViewShotModule.class).takeScreenshot(promise);
        // The screenshot promise resolves with a file path, and the decoded image must match the
        // window's decor view in width and height.
        Bitmap shot = BitmapFactory.decodeFile((String) settle(promise));
        View window = activity.getWindow().getDecorView();
        assertEquals(List.of(window.getWidth(), window.getHeight()), List.of(shot.getWidth(), shot.getHeight()));
    }
}
