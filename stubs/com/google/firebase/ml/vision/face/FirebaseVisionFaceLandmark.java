// Stand-in for Firebase ML Vision's face landmark (not served).
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

/**
 * Holds only a position, while Firebase's landmark also reports which landmark it is through
 * getLandmarkType.
 */
public class FirebaseVisionFaceLandmark {
    public static final int MOUTH_BOTTOM = 0;
    public static final int LEFT_EYE = 4;
    public static final int MOUTH_LEFT = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_EYE = 10;
    public static final int MOUTH_RIGHT = 11;
    private final FirebaseVisionPoint position;

    FirebaseVisionFaceLandmark(FirebaseVisionPoint position) {
        this.position = position;
    }

    public FirebaseVisionPoint getPosition() {
        return position;
    }
}
