/*
 * Tests three UI pieces through their modules and view managers: the date-time picker dialog and
 * the promise it settles, the scratch card's erasing and its save event to JS, and hiding and
 * showing the splash dialog. The helpers find widgets by walking a dialog's view tree.
 */
package com.elvevio.yunluapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvevio.yunluapp.RnManager.ReactScratchManager;
import com.elvevio.yunluapp.RnManager.SplashScreenModule;
import com.elvevio.yunluapp.RnManager.TimePickerManager;
import com.elvevio.yunluapp.widget.ScratchView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewsTest extends AppTest {

    /**
     * Walks the tree depth first, root before children, adding each view of the given type to
     * found, which is filled in place and returned.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Returns the first TextView whose text matches exactly and throws AssertionError otherwise,
     * so calling it on its own asserts that a label is shown.
     */
    private static TextView text(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) return view;
        }
        throw new AssertionError("no text " + text);
    }

    /**
     * Returns the picker's wheels in tree order, which the test takes as year, month, day, then
     * hour and minute.
     */
    private static List<NumberPicker> columns(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
    }

    @Test
    public void futureDatePickerShowsTheConfigAndResolvesTheDate() throws Exception {
        TimePickerManager picker = module(TimePickerManager.class);
        WritableMap config = new WritableMap();
        WritableArray type = new WritableArray();
        // The sixth flag, seconds, is false, so five columns are expected.
        for (boolean shown : new boolean[]{true, true, true, true, true, false}) type.pushBoolean(shown);
        config.putArray("type", type);
        config.putString("timePattern", "yyyy-MM-dd HH:mm");
        config.putString("startDate", "2020-01-01 00:00");
        config.putString("endDate", "2030-12-31 23:59");
        config.putString("selectedDate", "2024-03-05 08:30");
        config.putString("titleText", "选择日期");
        config.putString("submitText", "好");
        config.putString("cancelText", "算了");
        config.putString("titleColor", "#FF0000");
        Promise promise = new Promise();
        picker.futureDatePicker(config, promise);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The titleColor string #FF0000 must be parsed to Color.RED for the title.
        assertEquals(Color.RED, text(dialog, "选择日期").getCurrentTextColor());
        text(dialog, "算了");
        List<NumberPicker> columns = columns(dialog);
        assertEquals(5, columns.size());
        // The year wheel takes its range from startDate and endDate and its value from
        // selectedDate, so it runs from 2020 to 2030 and sits at 2024.
        assertEquals(List.of(2020, 2030, 2024), List.of(columns.get(0).getMinValue(), columns.get(0).getMaxValue(), columns.get(0).getValue()));
        text(dialog, "时");
        // Setting the day wheel to 31 changes only the day. The confirmed result is 2024-03-31
        // 08:30, with the month zero-padded to 03 and the time formatted by timePattern.
        columns.get(2).setValue(31);
        text(dialog, "好").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Map.of("YEAR", "2024", "MONTH", "03", "DAY", "31", "time", "2024-03-31 08:30"),
                ((ReadableMap) ((ReadableMap) promise.value).toHashMap().get("timeDate")).toHashMap());

        // Opening the picker again, or its cancel button, rejects the pending promise.
        Promise replaced = new Promise();
        picker.futureDatePicker(new WritableMap(), replaced);
        Dialog first = ShadowDialog.getLatestDialog();
        // An empty config gives three columns, matching the builder's default of year, month and
        // day only.
        assertEquals(3, columns(first).size());
        Promise cancelled = new Promise();
        picker.futureDatePicker(null, cancelled);
        assertEquals("cancel", replaced.value);
        assertFalse(first.isShowing());
        dialog = ShadowDialog.getLatestDialog();
        // With a null config the cancel button reads 关闭, and pressing it closes the dialog and
        // rejects with cancel.
        text(dialog, "关闭").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("cancel", cancelled.value);
        assertTrue(cancelled.error != null);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap drawn(View view) {
        // The view must be laid out first, because the bitmap takes its size from the view's width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void scratchViewClearsUnderTheFingerAndSaves() {
        ReactScratchManager manager = viewManager(ReactScratchManager.class);
        ScratchView view = manager.createView(7, new ThemedReactContext((ReactApplicationContext) reactContext, activity));
        manager.setContent(view, "一等奖");
        // Layout gives the view its 400 by 200 size; before it, width and height are zero.
        view.layout(0, 0, 400, 200);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 120, 100);
        touch(view, MotionEvent.ACTION_UP, 120, 100);
        // A stroke along y 100 from x 20 to 120 clears the pixel at x 60, while the untouched
        // corner at 390, 10 still shows the gray cover.
        assertNotEquals(Color.GRAY, drawn(view).getPixel(60, 100));
        assertEquals(Color.GRAY, drawn(view).getPixel(390, 10));
        for (int y = 20; y < 200; y += 50) {
            touch(view, MotionEvent.ACTION_DOWN, 0, y);
            touch(view, MotionEvent.ACTION_MOVE, 400, y);
            touch(view, MotionEvent.ACTION_UP, 400, y);
        }
        // Strokes across the full width at y 20, 70, 120 and 170 leave the corner pixel at 0,
        // fully transparent.
        assertEquals(0, drawn(view).getPixel(390, 10));

        manager.receiveCommand(view, manager.getCommandsMap().get("save"), null);
        // The save command sends an event to JS. The last call carries the view tag 7, the name
        // saveQR and a map whose path points to the saved image, 400 pixels wide.
        Object[] event = reactContext.jsCalls.get(reactContext.jsCalls.size() - 1);
        assertEquals(7, event[0]);
        assertEquals("saveQR", event[1]);
        Bitmap saved = BitmapFactory.decodeFile(((ReadableMap) event[2]).getString("path"));
        assertEquals(400, saved.getWidth());
    }

    @Test
    public void splashScreenHidesAndShows() {
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        module(SplashScreenModule.class).hide();
        // Hiding and showing take effect only after idle() runs the queued work.
        idle();
        assertFalse(splash.isShowing());
        module(SplashScreenModule.class).show();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
