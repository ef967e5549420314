// Stand-in for Firebase ML Vision's detector options (not served): the stand-in detector always
// finds contours, landmarks and classifications, so the modes are only recorded.
package com.google.firebase.ml.vision.face;

/**
 * Every setter ignores its mode and returns the builder unchanged, unlike Firebase's builder,
 * which keeps each mode in the options it builds.
 */
public class FirebaseVisionFaceDetectorOptions {
    public static final int ALL_CONTOURS = 2;
    public static final int ALL_LANDMARKS = 2;
    public static final int ALL_CLASSIFICATIONS = 2;

    public static class Builder {
        public Builder setContourMode(int mode) {
            return this;
        }

        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions();
        }
    }
}
