package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public class LandmarkMatcher {
    public interface Listener {
        void onMatched(Bitmap sonBitmap, Bitmap daughterBitmap);

        void onError(String error);

        void onComplete();
    }

    public static void match(Bitmap dadBitmap, List<FirebaseVisionPoint> dadLandmarks, Bitmap momBitmap,
                             List<FirebaseVisionPoint> momLandmarks, Listener listener) {
        listener.onError("Not matched");
    }
}
