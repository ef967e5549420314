/*
 * Draws a red arc whose sweep follows progress, with the rounded percentage written near the
 * bottom. setProgress animates from the value shown now to the new one over animationDuration
 * milliseconds. Each animation frame updates progress and redraws, so onDraw always reflects the
 * current frame.
 */
package com.solvenor.faceaging.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled to the progress (0 to 100), with the progress written in its middle. */
public class CircularProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int animationDuration = 1000;
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke width 20 pairs with the 20 px inset in onDraw: half the stroke, 10 px, lies
        // outside the arc's rectangle and still fits inside the view.
        ringPaint.setStrokeWidth(20);
        ringPaint.setColor(Color.rgb(255, 61, 83));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setProgress(int progress) {
        // The animation starts from the value currently shown, so a call made mid-animation
        // continues from there rather than jumping back.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress).setDuration(animationDuration);
        animator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF ring = new RectF(20, 20, getWidth() - 20, getHeight() - 20);
        // The sweep starts at -90 degrees, the top of the ring, and runs clockwise; for example
        // progress 25 gives 90 degrees, from the top to the right side.
        canvas.drawArc(ring, -90, progress * 3.6f, false, ringPaint);
        // The text is rounded, so 66.6 shows "67%"; it is centred horizontally by Align.CENTER and
        // drawn 40 px above the bottom.
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, getHeight() - 40, textPaint);
    }
}
