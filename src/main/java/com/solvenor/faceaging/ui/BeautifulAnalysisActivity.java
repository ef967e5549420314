/*
 * Once the detector is ready, it asks for camera and storage permission and opens CameraActivity.
 * The photo comes back from AppDataStore or, for a gallery pick, through Glide; it is capped with
 * BitmapUtils.resize and passed to analyze. analyze runs the detector, and for the first face, if
 * aligned, show computes every index from the landmark list, the bounding box and the smiling
 * probability. The toolbar buttons save or share a capture of clMain, or return home after
 * AdsManager calls back.
 */
package com.solvenor.faceaging.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adsmodule.AdsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.solvenor.faceaging.base.BaseOpenCVActivity;
import com.solvenor.faceaging.camera.CameraActivity;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.BitmapUtils;
import com.solvenor.faceaging.detection.FaceDetector;
import com.solvenor.faceaging.detection.FileUtils;
import com.solvenor.faceaging.detection.ViewBitmapUtils;
import com.solvenor.faceaging.wiget.CircularProgressBar;
import com.solvenor.faceaging.wiget.ControlLayout;
import com.solvenor.faceaging.wiget.IndexView;
import com.solvenor.faceaging.wiget.LandmarkView;
import com.solvenor.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

import facetechstudio.future.me.R;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

/**
 * Takes one face through CameraActivity and shows what is computed from it: a beauty index from the
 * symmetry and proportions of its landmarks, skin from the smoothness of its cheeks, the expression
 * from its smiling probability, and health, love, work and fortune indices derived from those.
 */
@RuntimePermissions
public class BeautifulAnalysisActivity extends BaseOpenCVActivity {
    private static final int REQUEST_FACE = 1;
    /**
     * Indexed by the expression kind computed in show: 0 calm, 1 smile, 2 laugh; EXPRESSION_ICONS
     * uses the same order.
     */
    private static final int[] EXPRESSIONS = {R.string.expression_calm, R.string.expression_smile, R.string.expression_laugh};
    private static final int[] EXPRESSION_ICONS = {R.drawable.ic_expression_calm, R.drawable.ic_expression_smile, R.drawable.ic_expression_laugh};

    @BindView(R.id.circularProgressBar)
    CircularProgressBar mCircularProgressBar;
    @BindView(R.id.clMain)
    ConstraintLayout clMain;
    @BindView(R.id.ln_control)
    ControlLayout ln_control;
    @BindView(R.id.tvBeautyIndex)
    TextView mTvBeautyIndex;
    @BindView(R.id.tvIndex)
    TextView mTvIndex;
    @BindView(R.id.landmarkView)
    LandmarkView mLandmarkView;
    @BindView(R.id.scanView)
    ScanView mScanView;
    @BindView(R.id.tvSkinPercent)
    TextView mTvSkinPercent;
    @BindView(R.id.indexSkin)
    IndexView mIndexSkin;
    @BindView(R.id.tvExpressionPercent)
    TextView mTvExpressionPercent;
    @BindView(R.id.indexExpression)
    IndexView mIndexExpression;
    @BindView(R.id.indexHealth)
    IndexView mIndexHealth;
    @BindView(R.id.indexLove)
    IndexView mIndexLove;
    @BindView(R.id.indexWork)
    IndexView mIndexWork;
    @BindView(R.id.indexFortune)
    IndexView mIndexFortune;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.tvExpression)
    TextView mTvExpression;
    @BindView(R.id.imgExpressionIcon)
    ImageView mImgExpressionIcon;
    @BindView(R.id.circleAvatar)
    CircleImageView mCircleAvatar;
    @BindView(R.id.imgCircle)
    ImageView mImgCircle;
    @BindView(R.id.imgBg)
    ImageView mImgBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautiful_analysis);
        ButterKnife.bind(this);
    }

    @Override
    protected void onOpenCvLoaded() {
        // Runs openCamera once both permissions are granted, asking for them first if needed.
        BeautifulAnalysisActivityPermissionsDispatcher.openCameraWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.beauty_analysis));
        startActivityForResult(intent, REQUEST_FACE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer so the permission check can go on to openCamera.
        BeautifulAnalysisActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled pick closes the screen, since there is nothing to analyse.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (data != null && data.hasExtra("from_gallery")) {
            // A gallery pick arrives as a URI string, which Glide decodes to a bitmap off the UI
            // thread before calling onResourceReady.
            Glide.with(this).asBitmap().load(data.getStringExtra("uri")).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    analyze(BitmapUtils.resize(resource, AgingShutterActivity.MAX_IMAGE_SIDE));
                }

                @Override
                public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {
                }
            });
        } else {
            // A camera photo was left in AppDataStore by CameraActivity.
            analyze(BitmapUtils.resize(AppDataStore.getInstance().getBitmap(), AgingShutterActivity.MAX_IMAGE_SIDE));
        }
    }

    private void analyze(Bitmap photo) {
        mCircleAvatar.setImageBitmap(photo);
        mScanView.setVisibility(View.VISIBLE);
        mScanView.startScan();
        FaceDetector.getInstance(this).find(photo, faces -> {
            // On success the scan view is hidden before the result or the message is shown.
            mScanView.setVisibility(View.GONE);
            if (faces.isEmpty()) showError(getString(R.string.no_face_detect));
            else if (!FaceDetector.isAligned(faces.get(0))) showError(getString(R.string.align_face));
            else show(photo, faces.get(0));
        }, this::showError);
    }

    private void showError(String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setContentText(message).show();
    }

    private void show(Bitmap photo, FirebaseVisionFace face) {
        List<FirebaseVisionPoint> points = FaceDetector.landmarks(face);
        // The last six points are the LANDMARKS in order: eyes at 0 and 1, nose base at 2, mouth
        // left at 3, mouth right at 4 and mouth bottom at 5.
        float[][] at = new float[6][];
        for (int i = 0; i < at.length; i++) {
            FirebaseVisionPoint p = points.get(points.size() - at.length + i);
            at[i] = new float[]{p.getX(), p.getY()};
        }
        mLandmarkView.setLandmarks(FaceDetector.toPathPoints(points), photo.getWidth(), photo.getHeight());
        // The face's axes: u along the eye line from the eyes' midpoint m, eye distance d.
        float d = (float) Math.hypot(at[1][0] - at[0][0], at[1][1] - at[0][1]);
        float ux = (at[1][0] - at[0][0]) / d, uy = (at[1][1] - at[0][1]) / d;
        float mx = (at[0][0] + at[1][0]) / 2, my = (at[0][1] + at[1][1]) / 2;
        // The nose's sideways offset from the eyes' midpoint along u, as a fraction of d; it is 0
        // when the nose is centred.
        float noseOff = Math.abs((at[2][0] - mx) * ux + (at[2][1] - my) * uy) / d;
        float mouthOff = Math.abs(((at[3][0] + at[4][0]) / 2 - mx) * ux + ((at[3][1] + at[4][1]) / 2 - my) * uy) / d;
        // Mouth width over eye distance; a ratio of 1 scores best.
        float mouthRatio = (float) Math.hypot(at[4][0] - at[3][0], at[4][1] - at[3][1]) / d;
        float eyeRatio = d / face.getBoundingBox().width();
        // Example: eyes at (100,200) and (200,200) give d = 100. A nose at x 160 gives noseOff
        // 0.1. Mouth corners at x 120 and 190 give mouthOff 0.05 and mouthRatio 0.7. A 220-wide
        // box gives eyeRatio 0.4545. So beauty = 100 − 15 − 12 − 0.44 = 72.56, which rounds to 73.
        int beauty = clamp(100 - 100 * (noseOff + mouthOff) - 40 * Math.abs(mouthRatio - 1) - 80 * Math.abs(eyeRatio - 0.46f));
        // Skin: the mean step between neighbouring pixels on both cheeks, below the eyes.
        long steps = 0;
        int count = 0;
        for (int side = 0; side < 2; side++) {
            // Rows run from 0.3d to 0.6d below each eye, limited to the photo height; with d = 100
            // each cheek patch is 30 by 30 pixels.
            for (int y = (int) (at[side][1] + 0.3f * d); y < at[side][1] + 0.6f * d && y < photo.getHeight(); y++) {
                // x starts at 1 or more, so the left neighbour x − 1 always lies inside the
                // bitmap.
                for (int x = (int) Math.max(1, at[side][0] - 0.15f * d); x < at[side][0] + 0.15f * d && x < photo.getWidth(); x++) {
                    int a = photo.getPixel(x, y), b = photo.getPixel(x - 1, y);
                    // Each step sums the three channel differences, from 0 to 765.
                    steps += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                    count++;
                }
            }
        }
        // A mean step of 15 gives 100 − 30 = 70; with no pixels sampled the score is 0.
        int skin = clamp(100 - (count == 0 ? 100 : 2f * steps / count));
        // A negative probability, which Firebase returns when it could not compute one, clamps to
        // 0.
        int expression = clamp(face.getSmilingProbability() * 100);
        // Below 30 is calm, 30 to 69 a smile, and 70 or more a laugh; 45 gives kind 1.
        int kind = expression < 30 ? 0 : expression < 70 ? 1 : 2;
        mTvBeautyIndex.setText(String.valueOf(beauty));
        mCircularProgressBar.setProgress(beauty);
        // Five stars for 100, so 73 gives 3.65 stars.
        mRatingBar.setRating(beauty / 20f);
        mTvSkinPercent.setText(skin + "%");
        mIndexSkin.setIndex(skin);
        mTvExpressionPercent.setText(expression + "%");
        mIndexExpression.setIndex(expression);
        mTvExpression.setText(EXPRESSIONS[kind]);
        mImgExpressionIcon.setImageResource(EXPRESSION_ICONS[kind]);
        // These are integer averages that truncate: skin 70 and beauty 73 give health (140 + 73)/3
        // = 71.
        mIndexHealth.setIndex((2 * skin + beauty) / 3);
        mIndexLove.setIndex((expression + beauty) / 2);
        mIndexWork.setIndex((2 * beauty + skin) / 3);
        mIndexFortune.setIndex((beauty + skin + expression) / 3);
    }

    private static int clamp(float value) {
        // Rounds after clamping to 0–100, so 72.56 gives 73 and −5 gives 0.
        return Math.round(Math.max(0, Math.min(100, value)));
    }

    @OnClick(R.id.imgHome)
    void onHomeClick() {
        // The home screen opens only after showAd's callback runs; CLEAR_TOP removes the
        // activities above an existing MainActivity.
        AdsManager.getInstance().showAd(this, () -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    @OnClick(R.id.imgSave)
    void onSaveClick() {
        capture(FileUtils.newImageFile(), file -> {
            // Asks the media scanner to index the new file so that galleries list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setContentText(getString(R.string.see_your_future_at) + " " + file.getName()).show();
        });
    }

    @OnClick(R.id.imgShare)
    void onShareClick() {
        // ShareActivity gets the path of the cache file, which each share overwrites.
        capture(FileUtils.newShareFile(this), file ->
                startActivity(new Intent(this, ShareActivity.class).putExtra("image_path", file.getAbsolutePath())));
    }

    /** Captures clMain as ComparisonActivity does, writes it as PNG off the UI thread, then goes on. */
    private void capture(File file, Consumer<File> then) {
        // The progress text turns white before the capture and stays white afterwards.
        mCircularProgressBar.setTextColor(Color.WHITE);
        Bitmap bitmap = ViewBitmapUtils.captureView(clMain, Color.parseColor("#FFB264"), Color.parseColor("#FF3D53"));
        new Thread(() -> {
            // Only the PNG write runs on the worker thread; the bitmap was drawn on the UI thread,
            // and both outcomes return to it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                runOnUiThread(() -> then.accept(file));
            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(this, R.string.error_occur, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
}
