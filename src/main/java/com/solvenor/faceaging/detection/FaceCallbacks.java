package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;

public class FaceCallbacks {
    /**
     * The outcomes of {@link FaceDetector#detect(Bitmap, Listener)}. Screens implement them under two
     * sets of names; each name of the second set is reached through the first.
     */
    public interface Listener {
        void onNoFace();

        default void onNeedAlign() {
            onFailure();
        }

        default void onFaceReady(Bitmap bitmap) {
            onFaceFound(bitmap);
        }

        default void onError(String error) {
            onFailure(error);
        }

        default void onFailure() {
        }

        default void onFaceFound(Bitmap bitmap) {
        }

        default void onFailure(String description) {
        }
    }
}
