/*
 * Reads the shared photo from AppDataStore, finds its face outline and draws that outline over the
 * image. It then asks the host, through DetectionListener, to confirm before it draws the aged
 * version in place. The host receives the loading state, the dialog request, title changes and
 * errors. resultShown marks the aged image, so the host can call reset to scan the original again.
 */
package com.solvenor.faceaging.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.solvenor.faceaging.base.ContentFragment;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.FaceDetector;
import com.solvenor.faceaging.wiget.PathView;

import facetechstudio.future.me.R;

import java.util.List;

/** Shows the detected face with its outline and, once confirmed, the face aged. */
public class DetectFragment extends ContentFragment {
    public interface DetectionListener {
        void onLoadingChanged(boolean loading);

        void onLoadingMessage(String message);

        void onConfirmDialog(String title, String content, String btnText, SweetAlertDialog.OnSweetClickListener confirmListener);

        void onTitleChanged(String title);

        void onError(String error);
    }

    private DetectionListener listener;
    private ImageView imgFace;
    private PathView pathView;
    private boolean resultShown;

    public static DetectFragment newInstance() {
        return new DetectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement DetectionListener.
        listener = (DetectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detect, container, false);
        imgFace = view.findViewById(R.id.imgFace);
        pathView = view.findViewById(R.id.pathView);
        // Runs on every view creation, so a recreated view scans the photo again.
        scan();
        return view;
    }

    @Override
    public boolean needsReset() {
        return resultShown;
    }

    @Override
    public void reset() {
        resultShown = false;
        // Without a view nothing is scanned here; onCreateView scans once the view is made.
        if (imgFace != null) scan();
    }

    private void scan() {
        Bitmap photo = AppDataStore.getInstance().getBitmap();
        imgFace.setImageBitmap(photo);
        listener.onLoadingChanged(true);
        listener.onLoadingMessage(getString(R.string.finding_face));
        // Loading stays on until the dialog is confirmed or detection fails.
        FaceDetector.getInstance(requireContext()).detectLandmarks(photo, new FaceDetector.LandmarkListener() {
            @Override
            public void onLandmarks(List<FirebaseVisionPoint> landmarks, List<FirebaseVisionPoint> hullPoints) {
                // The photo's size is passed before the outline points, which are in photo pixels.
                pathView.setSourceSize(photo.getWidth(), photo.getHeight());
                pathView.drawPath(FaceDetector.toPathPoints(hullPoints), null);
                listener.onConfirmDialog(getString(R.string.age_face_title), getString(R.string.age_face_content),
                        getString(R.string.dialog_ok), dialog -> {
                            listener.onTitleChanged(getString(R.string.aging));
                            // age works on a copy, so the photo in AppDataStore stays unaged for a
                            // later reset.
                            imgFace.setImageBitmap(age(photo, landmarks, hullPoints));
                            resultShown = true;
                            listener.onLoadingChanged(false);
                        });
            }

            @Override
            public void onError(String error) {
                listener.onLoadingChanged(false);
                listener.onError(error);
            }
        });
    }

    /**
     * Inside the face outline: less saturation, a greyer tone, and wrinkles on the forehead, at the
     * eye corners and from the nose to the mouth corners, placed from the landmarks after the outline
     * (eyes, nose, mouth corners) and scaled to the eye distance.
     */
    private static Bitmap age(Bitmap photo, List<FirebaseVisionPoint> landmarks, List<FirebaseVisionPoint> outline) {
        // A mutable ARGB_8888 copy is needed for a Canvas to draw on it.
        Bitmap aged = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(aged);
        Path face = new Path();
        for (FirebaseVisionPoint p : outline) {
            if (face.isEmpty()) face.moveTo(p.getX(), p.getY());
            else face.lineTo(p.getX(), p.getY());
        }
        face.close();
        // The clip stays for all drawing below, so the fading, the tint and any wrinkle that runs
        // past the outline are cut at its edge.
        canvas.clipPath(face);
        ColorMatrix faded = new ColorMatrix();
        // Saturation 0.35 keeps about a third of the colour; the photo is redrawn through this
        // filter over its own copy.
        faded.setSaturation(0.35f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(faded));
        canvas.drawBitmap(photo, 0, 0, paint);
        // Alpha 60 of 255 lays a mid-grey veil over the face.
        canvas.drawColor(Color.argb(60, 128, 128, 128));
        int n = outline.size();
        // Positions follow FaceDetector.landmarks: the outline's n points come first, then the
        // left eye, right eye, nose base and mouth corners.
        float[] left = xy(landmarks.get(n)), right = xy(landmarks.get(n + 1)), nose = xy(landmarks.get(n + 2));
        float[] mouthLeft = xy(landmarks.get(n + 3)), mouthRight = xy(landmarks.get(n + 4));
        float d = (float) Math.hypot(right[0] - left[0], right[1] - left[1]), midX = (left[0] + right[0]) / 2;
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        // The stroke scales with the face: an eye distance of 90 pixels gives a 3-pixel line.
        line.setStrokeWidth(Math.max(1, d / 30));
        line.setColor(Color.argb(150, 70, 45, 35));
        for (int i = 0; i < 3; i++) {
            // Three lines sit at 0.6d, 0.78d and 0.96d above the higher eye; with d = 90 and that
            // eye at y = 300 they fall at 246, 229.8 and 213.6.
            float y = Math.min(left[1], right[1]) - d * (0.6f + 0.18f * i);
            Path wrinkle = new Path();
            wrinkle.moveTo(midX - 0.6f * d, y);
            // Each spans 1.2d centred between the eyes, with its control point 0.1d higher so it
            // bows upward.
            wrinkle.quadTo(midX, y - 0.1f * d, midX + 0.6f * d, y);
            canvas.drawPath(wrinkle, line);
        }
        for (int side = -1; side <= 1; side += 2) {
            float[] eye = side < 0 ? left : right;
            for (int i = -1; i <= 1; i++) {
                // Three crow's-feet per eye run outward from 0.3d to 0.5d, fanning from ±0.05d to
                // ±0.15d vertically.
                canvas.drawLine(eye[0] + side * 0.3f * d, eye[1] + i * 0.05f * d, eye[0] + side * 0.5f * d, eye[1] + i * 0.15f * d, line);
            }
            float[] corner = side < 0 ? mouthLeft : mouthRight;
            // A fold runs from 0.2d beside the nose base to 0.1d outside and 0.05d below each
            // mouth corner.
            canvas.drawLine(nose[0] + side * 0.2f * d, nose[1], corner[0] + side * 0.1f * d, corner[1] + 0.05f * d, line);
        }
        return aged;
    }

    private static float[] xy(FirebaseVisionPoint point) {
        return new float[]{point.getX(), point.getY()};
    }
}
