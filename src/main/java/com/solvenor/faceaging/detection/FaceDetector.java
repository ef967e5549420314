/*
 * Wraps one lazily built Firebase face detector in a singleton and offers several ways to run it:
 * raw faces, a face check through ProcessCallback or Listener, the outline plus landmarks, or the
 * outline with smoothed midpoints. init must run before any of them, since each goes through find,
 * which uses the detector field. Every branch looks only at the first face found. The static
 * helpers turn a face into the outline-then-landmarks list that DetectFragment, LandmarkMatcher
 * and BeautifulAnalysisActivity read by position.
 */
package com.solvenor.faceaging.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark;

import facetechstudio.future.me.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Finds faces with Firebase ML Vision; every callback arrives on the main thread. */
public class FaceDetector {
    /** A face whose roll or turn is past this many degrees is not aligned. */
    private static final float MAX_HEAD_ANGLE = 20f;
    /**
     * The order fixes the positions after the outline: consumers read the eyes at 0 and 1, the
     * nose base at 2 and the mouth points from 3.
     */
    static final int[] LANDMARKS = {FirebaseVisionFaceLandmark.LEFT_EYE, FirebaseVisionFaceLandmark.RIGHT_EYE,
            FirebaseVisionFaceLandmark.NOSE_BASE, FirebaseVisionFaceLandmark.MOUTH_LEFT,
            FirebaseVisionFaceLandmark.MOUTH_RIGHT, FirebaseVisionFaceLandmark.MOUTH_BOTTOM};
    private static FaceDetector instance;
    private final Context context;
    private com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector detector;

    public interface DetectorCallback {
        void onInitialized();

        void onInitError(String errorMessage);
    }

    public interface ProcessCallback {
        void onStart();

        void onNoFace();

        void onNotAligned();

        void onSuccess();

        void onError();
    }

    public interface LandmarkListener {
        void onLandmarks(List<FirebaseVisionPoint> landmarks, List<FirebaseVisionPoint> hullPoints);

        void onError(String error);
    }

    public interface PointsCallback {
        void onPoints(List<FirebaseVisionPoint> points, List<FirebaseVisionPoint> interpolatePoints);

        void onError(String error);
    }

    private FaceDetector(Context context) {
        // The application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized FaceDetector getInstance(Context context) {
        if (instance == null) instance = new FaceDetector(context);
        return instance;
    }

    public void init(DetectorCallback callback) {
        try {
            // Built once; later init calls reuse it but still call onInitialized.
            if (detector == null) {
                detector = FirebaseVision.getInstance().getVisionFaceDetector(new FirebaseVisionFaceDetectorOptions.Builder()
                        .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                        .setLandmarkMode(FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS)
                        .setClassificationMode(FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS)
                        .build());
            }
            callback.onInitialized();
        } catch (RuntimeException e) {
            // Only RuntimeExceptions thrown while building the detector reach onInitError.
            callback.onInitError(e.getMessage());
        }
    }

    public void find(Bitmap bitmap, Consumer<List<FirebaseVisionFace>> onFaces, Consumer<String> onError) {
        Task<List<FirebaseVisionFace>> task = detector.detectInImage(FirebaseVisionImage.fromBitmap(bitmap));
        // Play services tasks deliver these listeners on the main thread; the error consumer gets
        // the exception's message, which may be null.
        task.addOnSuccessListener(onFaces::accept).addOnFailureListener(e -> onError.accept(e.getMessage()));
    }

    public static boolean isAligned(FirebaseVisionFace face) {
        // Z is the head's roll and Y its turn; either one beyond 20 degrees in either direction
        // fails, so a 25-degree turn is not aligned while exactly 20 passes.
        return Math.abs(face.getHeadEulerAngleZ()) <= MAX_HEAD_ANGLE && Math.abs(face.getHeadEulerAngleY()) <= MAX_HEAD_ANGLE;
    }

    public void detect(Bitmap bitmap, ProcessCallback callback) {
        // onStart fires synchronously, before detection begins.
        callback.onStart();
        find(bitmap, faces -> {
            // Only the first face is judged; later faces are ignored.
            if (faces.isEmpty()) callback.onNoFace();
            else if (!isAligned(faces.get(0))) callback.onNotAligned();
            else callback.onSuccess();
        }, message -> callback.onError());
    }

    public void detect(Bitmap bitmap, FaceCallbacks.Listener listener) {
        // Same checks as the ProcessCallback version, but a ready face is cropped and the error
        // message is passed on.
        find(bitmap, faces -> {
            if (faces.isEmpty()) listener.onNoFace();
            else if (!isAligned(faces.get(0))) listener.onNeedAlign();
            else listener.onFaceReady(crop(bitmap, faces.get(0).getBoundingBox()));
        }, listener::onError);
    }

    /** The face box grown by half its size on every side, within the bitmap. */
    private static Bitmap crop(Bitmap bitmap, Rect box) {
        // Example: a 100×100 box at (200,200) in a 1000×1000 bitmap grows to (150,150)–(350,350);
        // near an edge the box is cut at 0 or at the bitmap's size.
        int left = Math.max(0, box.left - box.width() / 2), top = Math.max(0, box.top - box.height() / 2);
        int right = Math.min(bitmap.getWidth(), box.right + box.width() / 2);
        int bottom = Math.min(bitmap.getHeight(), box.bottom + box.height() / 2);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    public void detectLandmarks(Bitmap bitmap, LandmarkListener listener) {
        find(bitmap, faces -> {
            if (faces.isEmpty()) {
                listener.onError(context.getString(R.string.no_face_detect));
                return;
            }
            // hullPoints is the raw face contour, the same points that begin the landmarks list.
            listener.onLandmarks(landmarks(faces.get(0)), faces.get(0).getContour(FirebaseVisionFaceContour.FACE).getPoints());
        }, listener::onError);
    }

    /** The face's outline, then its eyes, nose base and mouth left, right and bottom. */
    public static List<FirebaseVisionPoint> landmarks(FirebaseVisionFace face) {
        List<FirebaseVisionPoint> landmarks = new ArrayList<>(face.getContour(FirebaseVisionFaceContour.FACE).getPoints());
        for (int type : LANDMARKS) {
            FirebaseVisionFaceLandmark landmark = face.getLandmark(type);
            // A missing landmark is skipped, which shifts the ones after it and leaves fewer than
            // six after the outline.
            if (landmark != null) landmarks.add(landmark.getPosition());
        }
        return landmarks;
    }

    public void detectPoints(Bitmap bitmap, PointsCallback callback) {
        find(bitmap, faces -> {
            if (faces.isEmpty()) {
                callback.onError(context.getString(R.string.no_face_detect));
                return;
            }
            List<FirebaseVisionPoint> points = faces.get(0).getContour(FirebaseVisionFaceContour.FACE).getPoints();
            callback.onPoints(points, interpolate(points));
        }, callback::onError);
    }

    /** The closed outline with a Catmull-Rom midpoint added after each point. */
    private static List<FirebaseVisionPoint> interpolate(List<FirebaseVisionPoint> points) {
        List<FirebaseVisionPoint> result = new ArrayList<>();
        int n = points.size();
        for (int i = 0; i < n; i++) {
            // Indices wrap, treating the outline as closed; the result holds 2n points, and an
            // empty outline gives an empty list.
            FirebaseVisionPoint p0 = points.get((i + n - 1) % n), p1 = points.get(i);
            FirebaseVisionPoint p2 = points.get((i + 1) % n), p3 = points.get((i + 2) % n);
            result.add(p1);
            // The Catmull-Rom value at t = 0.5 is (9(p1+p2) − p0 − p3)/16; for x = 0, 1, 2, 3 it
            // gives 24/16 = 1.5, midway between p1 and p2.
            result.add(new FirebaseVisionPoint((9 * (p1.getX() + p2.getX()) - p0.getX() - p3.getX()) / 16,
                    (9 * (p1.getY() + p2.getY()) - p0.getY() - p3.getY()) / 16));
        }
        return result;
    }

    public static List<Point> toPathPoints(List<FirebaseVisionPoint> points) {
        List<Point> result = new ArrayList<>();
        // intValue truncates toward zero, so 12.8 becomes 12.
        for (FirebaseVisionPoint p : points) result.add(new Point(p.getX().intValue(), p.getY().intValue()));
        return result;
    }

    public void matchLandmarks(Bitmap dadBitmap, List<FirebaseVisionPoint> dadLandmarks, Bitmap momBitmap,
                               List<FirebaseVisionPoint> momLandmarks, LandmarkMatcher.Listener listener) {
        // Delegates unchanged; the detector plays no part in matching.
        LandmarkMatcher.match(dadBitmap, dadLandmarks, momBitmap, momLandmarks, listener);
    }
}
