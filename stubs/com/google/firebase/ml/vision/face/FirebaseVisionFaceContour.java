// Stand-in for Firebase ML Vision's face contour (not served).
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

/**
 * Holds a contour's point list as given and keeps no contour type, unlike Firebase's class, which
 * also reports its type.
 */
public class FirebaseVisionFaceContour {
    public static final int FACE = 2;
    private final List<FirebaseVisionPoint> points;

    FirebaseVisionFaceContour(List<FirebaseVisionPoint> points) {
        this.points = points;
    }

    public List<FirebaseVisionPoint> getPoints() {
        return points;
    }
}
