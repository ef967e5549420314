/*
 * Groups the detect listener, which receives one outcome per call; on success the face is already
 * cropped.
 */
package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;

public class FaceCallbacks {
    /** The outcomes of {@link FaceDetector#detect(Bitmap, Listener)}. */
    public interface Listener {
        void onNoFace();

        void onNeedAlign();

        void onFaceReady(Bitmap bitmap);

        void onError(String error);
    }
}
