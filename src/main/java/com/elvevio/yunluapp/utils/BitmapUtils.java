/*
 * Pixel-level helpers for bitmaps: two compare raw pixel bytes copied into heap buffers, and one
 * renders a view into an ARGB_8888 bitmap and writes it as PNG. The comparisons count bytes, not
 * pixels, so with four bytes per pixel one differing pixel may count as up to four differing
 * bytes.
 */
package com.elvevio.yunluapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * 比较两张图片的相似度
     *
     * @return 相同字节的占比
     */
    public static float compareEquivalance(Bitmap bitmap1, Bitmap bitmap2) {
        if (null == bitmap1 || null == bitmap2) {
            return 0;
        }
        // Bitmaps of different size or row stride score 0, since their byte buffers would not line
        // up.
        if (bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight()
                || bitmap1.getRowBytes() != bitmap2.getRowBytes()) {
            return 0;
        }

        int same = 0;
        int total = 0;

        // Height times row bytes is the size copyPixelsToBuffer writes, including any row padding.
        ByteBuffer byteBuffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
        bitmap1.copyPixelsToBuffer(byteBuffer1);

        ByteBuffer byteBuffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
        bitmap2.copyPixelsToBuffer(byteBuffer2);

        byte[] bytes1 = byteBuffer1.array();
        byte[] bytes2 = byteBuffer2.array();

        int count = bytes1.length;
        for (int n = 0; n < count; n++) {
            if (bytes1[n] == bytes2[n]) {
                same++;
            }
            total++;
        }
        // total equals count, so 300 matching bytes out of 400 gives 0.75; a bitmap with no bytes
        // gives 0f/0, which is NaN.
        return (float) same / total;
    }

    /**
     * 获取图片透明部分的占比
     *
     * @return 透明部分占比
     */
    public static float getTransparentPixelPercent(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int transparent = 0;
        int total = 0;
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
        bitmap.copyPixelsToBuffer(byteBuffer);

        byte[] bytes = byteBuffer.array();
        int count = bytes.length;
        for (int n = 0; n < count; n++) {
            // Counts zero bytes of any channel, not alpha alone; one fully transparent black
            // ARGB_8888 pixel contributes four.
            if (bytes[n] == 0) {
                transparent++;
            }
            total++;
        }

        return (float) transparent / total;
    }

    /**
     * 把控件画成图片并保存为PNG文件
     */
    public static void saveView(View view, File file) throws IOException {
        // Uses the view's current laid-out size; a view with zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
