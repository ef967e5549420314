/*
 * Draws a yellow dot of radius 5 at each point. Each point is scaled on its own axis from the
 * source photo's size to the view's size, so a stretched view stretches the layout of the dots.
 */
package com.solvenor.faceaging.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** Dots on a photo's landmarks, mapped from the photo's size to the view's. */
public class LandmarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points;
    private int sourceWidth;
    private int sourceHeight;

    public LandmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
    }

    public void setLandmarks(List<Point> points, int sourceWidth, int sourceHeight) {
        this.points = points;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setLandmarks supplies points and a nonzero source size; the size
        // check also prevents division by zero.
        if (points == null || sourceWidth == 0 || sourceHeight == 0) return;
        for (Point p : points) {
            // For example, the point (100, 50) from a 400x200 photo, shown in an 800x400 view,
            // lands at (200, 100).
            canvas.drawCircle(p.x * getWidth() / (float) sourceWidth, p.y * getHeight() / (float) sourceHeight, 5, paint);
        }
    }
}
