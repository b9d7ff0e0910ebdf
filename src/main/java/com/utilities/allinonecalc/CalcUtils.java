/*
 * Scales sizes drawn for a 1080 by 1920 reference screen to the real screen size held in the
 * static width and height, and fits bitmaps inside that screen.
 */
package com.utilities.allinonecalc;

import android.graphics.Bitmap;

public class CalcUtils {
    public static int height = 0;
    public static int width = 0;

    /**
     * Both helpers return 0 until width and height are set. With width 720, w(540) gives 720 * 540
     * / 1080 = 360, and integer division drops any fraction.
     */
    public static int h(int i) {
        return (height * i) / 1920;
    }

    public static int w(int i) {
        return (width * i) / 1080;
    }

    // Scales the bitmap to fit the screen while keeping its aspect ratio.
    public static Bitmap bitmapResize(Bitmap bitmap) {
        int targetWidth = width;
        int targetHeight = height;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // For example, a 2000x1000 bitmap on a 1080x1920 screen gives scaledHeight = 540, which
        // fits, so the result is 1080x540.
        if (bitmapWidth >= bitmapHeight) {
            int scaledHeight = (bitmapHeight * targetWidth) / bitmapWidth;
            if (scaledHeight > targetHeight) {
                targetWidth = (targetWidth * targetHeight) / scaledHeight;
            } else {
                targetHeight = scaledHeight;
            }
        } else {
            int scaledWidth = (bitmapWidth * targetHeight) / bitmapHeight;
            if (scaledWidth > targetWidth) {
                targetHeight = (targetHeight * targetWidth) / scaledWidth;
            } else {
                targetWidth = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
}
