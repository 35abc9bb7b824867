/* Stand-in for com.jaygoo's RangeSeekBar (not served here): a bar that shows a progress within a range. */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only a track and its filled part are drawn and no touch is handled, so unlike the library's
 * draggable thumbs, progress changes only through setProgress.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint();
    private float min, max = 100, progress;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(progress);
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(Color.rgb(46, 160, 67));
        canvas.drawLine(0, y, max > min ? getWidth() * (progress - min) / (max - min) : 0, y, paint);
    }
}
