/*
 * Draws a cyan horizontal line that sweeps down and back up the view. startScan creates the
 * animator once; it runs 1.5 s each way, reverses on every repeat and never stops by itself.
 * Hiding the view cancels the animator, and onDraw draws only while the animator runs, so the line
 * disappears once the view is hidden.
 */
package com.solvenor.faceaging.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A scan line that sweeps up and down the view while it is visible. */
public class ScanView extends View {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float position;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(6);
    }

    public void startScan() {
        // Later calls reuse this animator, so its listener is added only once.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1).setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(animation -> {
                position = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        // Calling startScan while the view is hidden cancels any running sweep instead of starting
        // one.
        if (getVisibility() == VISIBLE) animator.start();
        else animator.cancel();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers calls made before startScan ever ran. A view that becomes visible
        // again does not resume scanning; startScan has to be called again.
        if (animator != null && visibility != VISIBLE) animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null && animator.isRunning()) {
            // The position is a fraction from 0 to 1; for example 0.5 on a view 800 px high puts
            // the line at y = 400.
            canvas.drawLine(0, position * getHeight(), getWidth(), position * getHeight(), paint);
        }
    }
}
