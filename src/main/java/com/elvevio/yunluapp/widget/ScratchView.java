/*
 * Draws its text centred, then a grey bitmap cover on top; touch moves erase lines into the cover,
 * and on each finger lift the transparent share decides whether to clear it all. save writes the
 * visible result to a PNG and reports its path through a React event, so the view needs a
 * ReactContext.
 */
package com.elvevio.yunluapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.elvevio.yunluapp.utils.BitmapUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.io.IOException;

/**
 * Shows its content under a grey cover that touch strokes scratch off. Once the cleared share of
 * the cover passes CLEAR_PERCENT, the rest of it clears too.
 */
public class ScratchView extends View {
    /**
     * Compared with a strict >, so a result equal to 0.5 leaves the cover as it is.
     */
    private static final float CLEAR_PERCENT = 0.5f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String content;
    private Bitmap cover;
    private Canvas coverCanvas;

    public ScratchView(Context context) {
        super(context);
        textPaint.setTextSize(48);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // CLEAR mode makes stroked pixels fully transparent in the cover, letting the text beneath
        // show; width 60 with round caps gives 60-pixel lines with rounded ends.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(60);
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new grey cover replaces the old one on every size change, so scratching done before a
        // resize is lost.
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.GRAY);
        coverCanvas = new Canvas(cover);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content != null) {
            // y is the text baseline, so the text sits just above the vertical centre.
            canvas.drawText(content, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
        if (cover != null) {
            // Drawn after the text so the cover's opaque parts hide it.
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                // The whole path since ACTION_DOWN is stroked again on each move; erasing twice
                // changes nothing, so only the new segment adds cleared area.
                coverCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                if (BitmapUtils.getTransparentPixelPercent(cover) > CLEAR_PERCENT) {
                    cover.eraseColor(Color.TRANSPARENT);
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture so MOVE and UP events keep coming after DOWN.
        return true;
    }

    /**
     * Saves the view as it shows to a PNG and sends JS the saveQR event with the file's path.
     */
    public void save() {
        // The app's own external pictures folder, named by the millisecond time so saves don't
        // overwrite each other.
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "scratch_" + System.currentTimeMillis() + ".png");
        try {
            BitmapUtils.saveView(this, file);
        } catch (IOException e) {
            // On a write error JS gets no event.
            e.printStackTrace();
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("path", file.getAbsolutePath());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "saveQR", event);
    }
}
