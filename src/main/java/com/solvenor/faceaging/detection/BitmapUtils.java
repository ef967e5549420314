/*
 * Caps image size before detection or display.
 */
package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** Scales the bitmap so that its longer side is at most {@code max}, keeping the ratio. */
    public static Bitmap resize(Bitmap bitmap, int max) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // An image already small enough comes back as the same instance, not a copy.
        if (Math.max(width, height) <= max) return bitmap;
        // The shorter side scales by integer maths, truncating: 4000×3000 with max 1000 gives
        // 1000×750, and 3000×4000 gives 750×1000.
        return width >= height ? Bitmap.createScaledBitmap(bitmap, max, height * max / width, true)
                : Bitmap.createScaledBitmap(bitmap, width * max / height, max, true);
    }
}
