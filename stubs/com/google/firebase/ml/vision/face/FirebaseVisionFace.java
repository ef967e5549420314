// Stand-in for Firebase ML Vision's face (not served): what the stand-in detector found.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;
import java.util.Map;

public class FirebaseVisionFace {
    private final Rect boundingBox;
    private final List<FirebaseVisionPoint> outline;
    private final Map<Integer, FirebaseVisionPoint> landmarks;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;
    private final float smilingProbability;

    FirebaseVisionFace(Rect boundingBox, List<FirebaseVisionPoint> outline, Map<Integer, FirebaseVisionPoint> landmarks,
                       float headEulerAngleY, float headEulerAngleZ, float smilingProbability) {
        this.boundingBox = boundingBox;
        this.outline = outline;
        this.landmarks = landmarks;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
        this.smilingProbability = smilingProbability;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /**
     * Ignores contourType and always returns the whole face outline, unlike Firebase ML Vision,
     * which returns the contour of the requested type.
     */
    public FirebaseVisionFaceContour getContour(int contourType) {
        return new FirebaseVisionFaceContour(outline);
    }

    public FirebaseVisionFaceLandmark getLandmark(int landmarkType) {
        FirebaseVisionPoint position = landmarks.get(landmarkType);
        return position == null ? null : new FirebaseVisionFaceLandmark(position);
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }

    public float getSmilingProbability() {
        return smilingProbability;
    }
}
