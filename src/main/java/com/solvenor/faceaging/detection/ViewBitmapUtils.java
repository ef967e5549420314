/*
 * Renders a view to a bitmap for saving or sharing.
 */
package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class ViewBitmapUtils {
    /** Draws the view onto a bitmap of its size over a top-to-bottom gradient between the colours. */
    public static Bitmap captureView(View view, int startColor, int endColor) {
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out still yields a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, bitmap.getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        // Painted first, so the transparent parts of the view show the gradient.
        canvas.drawPaint(paint);
        view.draw(canvas);
        return bitmap;
    }
}
