/*
 * Gives every activity that extends it Calligraphy's context wrapper, so fonts applied through
 * that library take effect in the views it inflates.
 */
package com.solvenor.faceaging.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseCalligraphyActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
