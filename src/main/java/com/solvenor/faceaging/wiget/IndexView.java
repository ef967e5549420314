/*
 * Paints a light grey track, then an orange fill from the left whose width is index percent of the
 * view's width.
 */
package com.solvenor.faceaging.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled to one index value, 0 to 100. */
public class IndexView extends View {
    private final Paint paint = new Paint();
    private int index;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        // The value is not clamped, so values outside 0 to 100 under-fill or overflow the bar.
        this.index = index;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(255, 120, 90));
        // For example, a width of 300 with index 40 fills 300 * 40 / 100 = 120 px.
        canvas.drawRect(0, 0, getWidth() * index / 100f, getHeight(), paint);
    }
}
