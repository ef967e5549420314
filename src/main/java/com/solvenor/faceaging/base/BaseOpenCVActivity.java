/*
 * Prepares the shared face detector for each subclass in onPostCreate, after the subclass's
 * onCreate has built its views, and routes the outcome to onOpenCvLoaded or onInitFailed.
 */
package com.solvenor.faceaging.base;

import android.os.Bundle;
import android.util.Log;

import com.solvenor.faceaging.detection.FaceDetector;

/** Inits the face utilities once the subclass is created, then calls its loaded hook. */
public class BaseOpenCVActivity extends BaseCalligraphyActivity {
    private static final String TAG = BaseOpenCVActivity.class.getSimpleName();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FaceDetector.getInstance(this).init(new FaceDetector.DetectorCallback() {
            @Override
            public void onInitialized() {
                onOpenCvLoaded();
            }

            @Override
            public void onInitError(String errorMessage) {
                onInitFailed(errorMessage);
            }
        });
    }

    /**
     * Runs inside onPostCreate, since init reports back synchronously; empty by default.
     */
    protected void onOpenCvLoaded() {
    }

    protected void onInitFailed(String error) {
        showToast(error);
    }

    /**
     * Only logs as a warning; nothing is shown on screen.
     */
    protected void showToast(String message) {
        Log.w(TAG, message);
    }
}
