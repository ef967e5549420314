// Stand-in for Firebase ML Vision's face detector (not served). It computes each face from the
// pixels it is given: the face is the large region that stands out from the colour of the image's
// border; its outline is where rays from the region's centre leave it; the eyes are the two upper
// dark spots inside it, the mouth the lowest and the nose one between them (else the midpoint of
// eyes and mouth). The roll follows the eye line, the turn where the nose sits between the eyes,
// and the smiling probability how far the mouth's middle sags below its corners.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseVisionFaceDetector {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final int RAYS = 36;

    /**
     * The options are ignored, so every face found gets landmarks and a smiling probability.
     * Firebase ML Vision fills these only when the options enable landmark and classification
     * modes; otherwise getLandmark gives null and getSmilingProbability gives
     * UNCOMPUTED_PROBABILITY.
     */
    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        Bitmap bitmap = image.getBitmap();
        return Tasks.call(EXECUTOR, () -> find(bitmap));
    }

    private static List<FirebaseVisionFace> find(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 0; i < w * h; i++) {
            if (i < w || i >= w * (h - 1) || i % w == 0 || i % w == w - 1) {
                r += Color.red(px[i]);
                g += Color.green(px[i]);
                b += Color.blue(px[i]);
                n++;
            }
        }
        int bg = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        int step = Math.max(1, Math.max(w, h) / 200);
        int minX = w, minY = h, maxX = -1, maxY = -1, samples = 0, found = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                samples++;
                if (differs(px[y * w + x], bg)) {
                    found++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (found < samples / 50) return Collections.emptyList();
        float cx = (minX + maxX) / 2f, cy = (minY + maxY) / 2f;
        float[] radius = new float[RAYS];
        List<FirebaseVisionPoint> outline = new ArrayList<>();
        for (int k = 0; k < RAYS; k++) {
            double angle = 2 * Math.PI * k / RAYS - Math.PI / 2;
            for (int t = 0; ; t++) {
                int x = (int) (cx + t * Math.cos(angle)), y = (int) (cy + t * Math.sin(angle));
                if (x < 0 || y < 0 || x >= w || y >= h) break;
                if (differs(px[y * w + x], bg)) radius[k] = t;
            }
            outline.add(point(cx + radius[k] * (float) Math.cos(angle), cy + radius[k] * (float) Math.sin(angle)));
        }
        // Dark spots: pixels well inside the outline and much darker than the face's mean.
        int grid = Math.max(1, (maxX - minX) / 80);
        int gw = w / grid + 1, gh = h / grid + 1;
        boolean[] inside = new boolean[gw * gh];
        long lum = 0;
        int count = 0;
        for (int y = minY; y <= maxY; y += grid) {
            for (int x = minX; x <= maxX; x += grid) {
                double angle = Math.atan2(y - cy, x - cx) + Math.PI / 2;
                int k = (int) Math.round(angle / (2 * Math.PI) * RAYS + RAYS) % RAYS;
                if (Math.hypot(x - cx, y - cy) < 0.85 * radius[k]) {
                    inside[(y / grid) * gw + x / grid] = true;
                    lum += luminance(px[y * w + x]);
                    count++;
                }
            }
        }
        if (count == 0) return Collections.emptyList();
        boolean[] dark = new boolean[gw * gh];
        for (int i = 0; i < dark.length; i++) {
            int x = (i % gw) * grid, y = (i / gw) * grid;
            dark[i] = inside[i] && luminance(px[y * w + x]) < 0.6 * lum / count;
        }
        List<List<float[]>> spots = spots(dark, gw, gh, grid);
        if (spots.size() < 3) return Collections.emptyList();
        spots.sort((s1, s2) -> Float.compare(mean(s1)[1], mean(s2)[1]));
        List<float[]> mouthSpot = spots.get(spots.size() - 1);
        float[] e1 = mean(spots.get(0)), e2 = mean(spots.get(1)), mouth = mean(mouthSpot);
        float[] leftEye = e1[0] < e2[0] ? e1 : e2, rightEye = e1[0] < e2[0] ? e2 : e1;
        float[] nose = spots.size() > 3 ? mean(spots.get(2))
                : new float[]{((leftEye[0] + rightEye[0]) / 2 + mouth[0]) / 2, ((leftEye[1] + rightEye[1]) / 2 + mouth[1]) / 2};
        // The face's own axes: u along the eye line, v across it, pointing to the chin.
        float ux = rightEye[0] - leftEye[0], uy = rightEye[1] - leftEye[1];
        float eyeDistance = (float) Math.hypot(ux, uy);
        ux /= eyeDistance;
        uy /= eyeDistance;
        float roll = (float) Math.toDegrees(Math.atan2(uy, ux));
        float noseShift = ((nose[0] - (leftEye[0] + rightEye[0]) / 2) * ux + (nose[1] - (leftEye[1] + rightEye[1]) / 2) * uy) / eyeDistance;
        float turn = Math.max(-90, Math.min(90, noseShift * 180));
        float[] mouthLeft = mouthSpot.get(0), mouthRight = mouthSpot.get(0), mouthBottom = mouthSpot.get(0);
        for (float[] p : mouthSpot) {
            if (p[0] * ux + p[1] * uy < mouthLeft[0] * ux + mouthLeft[1] * uy) mouthLeft = p;
            if (p[0] * ux + p[1] * uy > mouthRight[0] * ux + mouthRight[1] * uy) mouthRight = p;
            if (-p[0] * uy + p[1] * ux > -mouthBottom[0] * uy + mouthBottom[1] * ux) mouthBottom = p;
        }
        float mouthWidth = (float) Math.hypot(mouthRight[0] - mouthLeft[0], mouthRight[1] - mouthLeft[1]) + 1;
        float cornerV = 0, middleV = 0;
        int corners = 0, middles = 0;
        float leftU = mouthLeft[0] * ux + mouthLeft[1] * uy;
        for (float[] p : mouthSpot) {
            float along = (p[0] * ux + p[1] * uy - leftU) / mouthWidth, v = -p[0] * uy + p[1] * ux;
            if (along < 0.15f || along > 0.85f) {
                cornerV += v;
                corners++;
            } else if (along > 0.35f && along < 0.65f) {
                middleV += v;
                middles++;
            }
        }
        float sag = middles == 0 || corners == 0 ? 0 : (middleV / middles - cornerV / corners) / mouthWidth;
        Map<Integer, FirebaseVisionPoint> landmarks = new HashMap<>();
        landmarks.put(FirebaseVisionFaceLandmark.LEFT_EYE, point(leftEye[0], leftEye[1]));
        landmarks.put(FirebaseVisionFaceLandmark.RIGHT_EYE, point(rightEye[0], rightEye[1]));
        landmarks.put(FirebaseVisionFaceLandmark.NOSE_BASE, point(nose[0], nose[1]));
        landmarks.put(FirebaseVisionFaceLandmark.MOUTH_LEFT, point(mouthLeft[0], mouthLeft[1]));
        landmarks.put(FirebaseVisionFaceLandmark.MOUTH_RIGHT, point(mouthRight[0], mouthRight[1]));
        landmarks.put(FirebaseVisionFaceLandmark.MOUTH_BOTTOM, point(mouthBottom[0], mouthBottom[1]));
        Rect box = new Rect(w, h, 0, 0);
        for (FirebaseVisionPoint p : outline) box.union(p.getX().intValue(), p.getY().intValue());
        // Returns at most one face, since all pixels that differ from the border are taken as a
        // single region; Firebase ML Vision reports every face it detects in the image.
        return Collections.singletonList(new FirebaseVisionFace(box, outline, landmarks, turn, roll,
                Math.max(0, Math.min(1, sag * 4))));
    }

    /** Connected groups of dark cells, as pixel coordinates, largest first, small specks dropped. */
    private static List<List<float[]>> spots(boolean[] dark, int gw, int gh, int grid) {
        List<List<float[]>> spots = new ArrayList<>();
        int[] stack = new int[dark.length];
        for (int start = 0; start < dark.length; start++) {
            if (!dark[start]) continue;
            List<float[]> spot = new ArrayList<>();
            int top = 0;
            stack[top++] = start;
            dark[start] = false;
            while (top > 0) {
                int i = stack[--top], x = i % gw, y = i / gw;
                spot.add(new float[]{x * grid, y * grid});
                int[] next = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int j : next) {
                    if (j >= 0 && dark[j]) {
                        dark[j] = false;
                        stack[top++] = j;
                    }
                }
            }
            if (spot.size() >= 4) spots.add(spot);
        }
        spots.sort((s1, s2) -> s2.size() - s1.size());
        return spots.size() > 4 ? new ArrayList<>(spots.subList(0, 4)) : spots;
    }

    private static float[] mean(List<float[]> spot) {
        float x = 0, y = 0;
        for (float[] p : spot) {
            x += p[0];
            y += p[1];
        }
        return new float[]{x / spot.size(), y / spot.size()};
    }

    private static boolean differs(int color, int bg) {
        return Math.abs(Color.red(color) - Color.red(bg)) + Math.abs(Color.green(color) - Color.green(bg))
                + Math.abs(Color.blue(color) - Color.blue(bg)) > 90;
    }

    private static int luminance(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static FirebaseVisionPoint point(float x, float y) {
        return new FirebaseVisionPoint(x, y);
    }
}
