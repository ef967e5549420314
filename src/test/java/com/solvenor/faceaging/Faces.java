/*
 * Builds 400x400 test bitmaps and waits for asynchronous callbacks. draw paints a white
 * background, then a skin-coloured oval with two dark eyes and a mouth, all turned by roll degrees
 * about the centre. The mouth is a downward-curving arc when smiling and a flat bar otherwise;
 * plain returns a blank white image. await pumps Robolectric's main looper until a condition
 * holds, so results posted to the main thread can arrive.
 */
package com.solvenor.faceaging;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test faces: a skin-coloured oval on white with two dark eyes and a dark mouth; and a wait for callbacks. */
public class Faces {
    public static final int SKIN = Color.rgb(230, 180, 150);

    public static Bitmap draw(int skin, float roll, boolean smiling) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The background is filled before the rotation, so it stays fully white; everything drawn
        // after turns together about (200, 200).
        canvas.rotate(roll, 200, 200);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skin);
        canvas.drawOval(100, 60, 300, 340, paint);
        paint.setColor(Color.rgb(30, 20, 20));
        // The eyes are centred at (155, 160) and (245, 160) with radius 14; detector tests check
        // these coordinates.
        canvas.drawCircle(155, 160, 14, paint);
        canvas.drawCircle(245, 160, 14, paint);
        if (smiling) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            // The arc runs from 20 to 160 degrees of the oval bounded by 150..250 and 200..280,
            // which is its lower half, so the line curves like a smile.
            canvas.drawArc(150, 200, 250, 280, 20, 140, false, paint);
        } else {
            canvas.drawRect(150, 255, 250, 268, paint);
        }
        return bitmap;
    }

    public static Bitmap plain() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void await(BooleanSupplier done) {
        // Gives up after 20 seconds by throwing AssertionError, so a callback that never comes
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idleFor advances the main looper's clock by 20 ms and runs tasks due by then; the
            // short sleep gives background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
