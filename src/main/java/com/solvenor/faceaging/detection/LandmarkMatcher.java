/*
 * match checks the two landmark lists on the calling thread, then builds both children on a new
 * worker thread and posts every listener call to the main looper. Each list becomes a mesh of
 * outline points plus one centre. child scales both meshes into a 256-pixel frame and mixes them,
 * and warp maps each parent's triangles onto that shape.
 */
package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

/**
 * Blends two parents' faces into a son and a daughter. A child's shape is a weighted mean of the
 * parents' landmarks (each set scaled to a common frame); each parent's face is warped onto it
 * triangle by triangle, in a fan from the inner points' centre to the outline, and the two warped
 * faces are mixed with the same weights.
 */
public class LandmarkMatcher {
    /**
     * Side in pixels of every child bitmap.
     */
    private static final int SIZE = 256;
    /**
     * The dad's share of shape and colour: the son leans 65% to the dad, the daughter 35%.
     */
    private static final float SON_DAD_WEIGHT = 0.65f;
    private static final float DAUGHTER_DAD_WEIGHT = 0.35f;

    public interface Listener {
        void onMatched(Bitmap sonBitmap, Bitmap daughterBitmap);

        void onError(String error);

        void onComplete();
    }

    public static void match(Bitmap dadBitmap, List<FirebaseVisionPoint> dadLandmarks, Bitmap momBitmap,
                             List<FirebaseVisionPoint> momLandmarks, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // The lengths must match and exceed the six landmarks plus two, which leaves at least
        // three outline points, the fewest that form a triangle fan.
        if (dadLandmarks == null || momLandmarks == null || dadLandmarks.size() != momLandmarks.size()
                || dadLandmarks.size() <= FaceDetector.LANDMARKS.length + 2) {
            main.post(() -> listener.onError("The two faces' landmarks do not match"));
            return;
        }
        new Thread(() -> {
            try {
                float[][] dad = mesh(dadLandmarks), mom = mesh(momLandmarks);
                Bitmap son = child(dadBitmap, dad, momBitmap, mom, SON_DAD_WEIGHT);
                Bitmap daughter = child(dadBitmap, dad, momBitmap, mom, DAUGHTER_DAD_WEIGHT);
                main.post(() -> {
                    listener.onMatched(son, daughter);
                    // onComplete follows onMatched in the same main-thread message.
                    listener.onComplete();
                });
            } catch (RuntimeException e) {
                // Posted like success, so the listener always runs on the main thread;
                // String.valueOf turns a null message into "null".
                main.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /** The outline points followed by the inner points' centre, as x, y pairs. */
    private static float[][] mesh(List<FirebaseVisionPoint> landmarks) {
        // The last six entries are taken to be the landmarks and averaged into the centre: six
        // points whose x values sum to 600 give a centre x of 100.
        int outline = landmarks.size() - FaceDetector.LANDMARKS.length;
        float[][] points = new float[outline + 1][2];
        for (int i = 0; i < landmarks.size(); i++) {
            float[] p = i < outline ? points[i] : points[outline];
            float share = i < outline ? 1 : 1f / FaceDetector.LANDMARKS.length;
            p[0] += landmarks.get(i).getX() * share;
            p[1] += landmarks.get(i).getY() * share;
        }
        return points;
    }

    private static Bitmap child(Bitmap dadBitmap, float[][] dad, Bitmap momBitmap, float[][] mom, float dadWeight) {
        float[][] dadFrame = frame(dad), momFrame = frame(mom);
        float[][] shape = new float[dad.length][2];
        for (int i = 0; i < dad.length; i++) {
            // Mixed per coordinate; for example, dad 100 and mom 140 with weight 0.65 give 65 + 49
            // = 114.
            for (int k = 0; k < 2; k++) shape[i][k] = dadWeight * dadFrame[i][k] + (1 - dadWeight) * momFrame[i][k];
        }
        Bitmap result = warp(dadBitmap, dad, shape);
        Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
        blend.setAlpha(Math.round((1 - dadWeight) * 255));
        // The warps are opaque, so drawing mom's at alpha round(0.35 × 255) = 89 over dad's mixes
        // about 65% dad and 35% mom, the same weights as the shape.
        new Canvas(result).drawBitmap(warp(momBitmap, mom, shape), 0, 0, blend);
        return result;
    }

    /** The points scaled so that the outline's box fills the middle three quarters of the output. */
    private static float[][] frame(float[][] points) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] p : points) {
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        float[][] result = new float[points.length][2];
        for (int i = 0; i < points.length; i++) {
            // Each axis scales on its own, so the aspect ratio is not kept: for x from 100 to 300,
            // 100 maps to 32, 200 to 128 and 300 to 224. A zero span is treated as 1.
            result[i][0] = SIZE / 8f + (points[i][0] - minX) / Math.max(1, maxX - minX) * SIZE * 3 / 4;
            result[i][1] = SIZE / 8f + (points[i][1] - minY) / Math.max(1, maxY - minY) * SIZE * 3 / 4;
        }
        return result;
    }

    private static Bitmap warp(Bitmap source, float[][] from, float[][] to) {
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Everything outside the outline fan stays white.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        int centre = from.length - 1;
        for (int i = 0; i < centre; i++) {
            // The wrap closes the fan: with three outline points the triangles are (0,1), (1,2)
            // and (2,0).
            int j = (i + 1) % centre;
            Matrix matrix = new Matrix();
            // Three point pairs fix an affine map from the parent's triangle, in its own pixels,
            // to the child's triangle in the frame.
            matrix.setPolyToPoly(new float[]{from[centre][0], from[centre][1], from[i][0], from[i][1], from[j][0], from[j][1]}, 0,
                    new float[]{to[centre][0], to[centre][1], to[i][0], to[i][1], to[j][0], to[j][1]}, 0, 3);
            Path triangle = new Path();
            triangle.moveTo(to[centre][0], to[centre][1]);
            triangle.lineTo(to[i][0], to[i][1]);
            triangle.lineTo(to[j][0], to[j][1]);
            triangle.close();
            canvas.save();
            // The clip keeps each draw of the whole source inside its triangle; restore drops the
            // clip before the next one.
            canvas.clipPath(triangle);
            canvas.drawBitmap(source, matrix, paint);
            canvas.restore();
        }
        return result;
    }
}
