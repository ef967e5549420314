/*
 * A LinearLayout with no added behaviour, built from XML attributes through the two-argument
 * constructor.
 */
package com.solvenor.faceaging.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row that holds a result screen's home, save and share controls. */
public class ControlLayout extends LinearLayout {
    public ControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
