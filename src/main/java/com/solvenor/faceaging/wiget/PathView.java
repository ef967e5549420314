/*
 * Animates a green outline being traced through a list of points. drawPath stores the points and
 * runs a one-second animator from 0 to 1. On each frame, onDraw connects the first part of the
 * points, scaled from source size to view size, and closes the shape once all of them are
 * included. setSourceSize must give a nonzero size before anything appears; it may be called
 * before or after drawPath.
 */
package com.solvenor.faceaging.wiget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** Draws a closed path through points given in a photo's pixels, mapped to the view's size. */
public class PathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points;
    private int sourceWidth;
    private int sourceHeight;
    private float progress;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    public void drawPath(List<Point> points, Animator.AnimatorListener listener) {
        this.points = points;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        // The optional listener lets the caller act when tracing ends, for example to start the
        // next step.
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points == null || points.isEmpty() || sourceWidth == 0 || sourceHeight == 0) return;
        // Each axis is scaled separately, so the path fills the view even when its aspect differs
        // from the photo's.
        float sx = getWidth() / (float) sourceWidth, sy = getHeight() / (float) sourceHeight;
        // For example, 36 points at progress 0.5 draws the first 18; the floor of 1 keeps a start
        // point for moveTo at progress 0.
        int count = Math.max(1, Math.round(progress * points.size()));
        Path path = new Path();
        path.moveTo(points.get(0).x * sx, points.get(0).y * sy);
        for (int i = 1; i < count; i++) path.lineTo(points.get(i).x * sx, points.get(i).y * sy);
        // The closing segment back to the first point is added only when every point is drawn, so
        // a partial trace stays open.
        if (count == points.size()) path.close();
        canvas.drawPath(path, paint);
    }
}
