/*
 * An AppCompatImageView with no behaviour of its own, inflatable from XML through the two-argument
 * constructor.
 */
package com.solvenor.faceaging.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AvatarView extends AppCompatImageView {
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
