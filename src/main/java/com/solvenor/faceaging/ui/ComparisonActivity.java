/*
 * Compares two faces that the user provides in turn through CameraActivity, then animates the
 * returned confidence as a percentage; the finished screen can be captured and saved or shared.
 * onCreate starts the face detector and asks for permissions. The first camera result (request
 * 1002) fills avatar one and opens the second camera (request 1003), whose result starts the scan
 * and calls compareFaces. That method loads any gallery URLs, and each route ends in
 * compareBitmaps, which waits for detection on both faces before ComparisonAnalyzer runs.
 * firstUri, secondUri, firstBitmap, secondBitmap, comparisonCallback and currentProgress are
 * shared across these steps, and cancelling either camera step closes the activity.
 */
package com.solvenor.faceaging.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adsmodule.AdsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.gson.Gson;
import com.solvenor.faceaging.base.BaseCalligraphyActivity;
import com.solvenor.faceaging.camera.CameraActivity;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.BitmapUtils;
import com.solvenor.faceaging.detection.ComparisonAnalyzer;
import com.solvenor.faceaging.detection.FaceCallbacks;
import com.solvenor.faceaging.detection.FaceDetector;
import com.solvenor.faceaging.detection.FileUtils;
import com.solvenor.faceaging.detection.ViewBitmapUtils;
import com.solvenor.faceaging.models.FaceComparison;
import com.solvenor.faceaging.wiget.AvatarView;
import com.solvenor.faceaging.wiget.CircularProgressBar;
import com.solvenor.faceaging.wiget.PathView;
import com.solvenor.faceaging.wiget.ScanView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import facetechstudio.future.me.R;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ComparisonActivity extends BaseCalligraphyActivity {

    @BindView(R.id.avatar1)
    AvatarView mAvatar1;
    @BindView(R.id.avatar2)
    AvatarView mAvatar2;
    @BindView(R.id.scanView1)
    ScanView mScanView1;
    @BindView(R.id.scanView2)
    ScanView mScanView2;
    @BindView(R.id.pathView1)
    PathView mPathView1;
    @BindView(R.id.pathView2)
    PathView mPathView2;
    @BindView(R.id.tvPercent)
    TextView mTvPercent;
    @BindView(R.id.circularProgressBar)
    CircularProgressBar circularProgressBar;
    @BindView(R.id.clMain)
    ConstraintLayout mClMain;

    /**
     * Non-empty only when the first face came from the gallery; compareFaces treats an empty value
     * as "use firstBitmap instead".
     */
    private String firstUri = "";
    private String secondUri = "";
    private ComparisonAnalyzer.ComparisonCallback comparisonCallback;
    /**
     * Set only when the first face came from the camera; it is recycled before being replaced.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;
    /**
     * Last value shown in the percent text, used as the start of the next progress animation.
     */
    private int currentProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);
        ButterKnife.bind(this);
        // Both detector callbacks are empty, so an init failure is not reported here.
        FaceDetector.getInstance(this).init(new FaceDetector.DetectorCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onInitError(String errorMessage) {
            }
        });
        // Built before the camera is launched so comparisonCallback already exists when the second
        // result triggers the comparison.
        initCallback();
        // The generated dispatcher requests the permissions and calls openFirstFaceCamera once
        // they are granted.
        ComparisonActivityPermissionsDispatcher.openFirstFaceCameraWithPermissionCheck(this);
    }

    private void initCallback() {
        circularProgressBar.setProgress(currentProgress);
        mTvPercent.setText(String.valueOf(currentProgress));
        mTvPercent.append("%");
        comparisonCallback = new ComparisonAnalyzer.ComparisonCallback() {
            @Override
            public void onResult(String response) {
                // The analyzer's JSON is mapped onto FaceComparison; the two face lists tell
                // whether a face was found in each image.
                FaceComparison faceComparison = new Gson().fromJson(response, FaceComparison.class);
                List face1 = faceComparison.getFaces1();
                List face2 = faceComparison.getFaces2();
                if (face1.size() > 0 && face2.size() > 0) {
                    // Confidence is truncated to an int and drives the animation length at 50 ms
                    // per point, e.g. a confidence of 80 gives 4000 ms.
                    int confidence = faceComparison.getConfidence().intValue();
                    int duration = confidence * 50;
                    // The result is posted to the UI thread because analyze is started from a
                    // worker thread in compareBitmaps.
                    runOnUiThread(() -> {
                        setScanning(false);
                        circularProgressBar.setAnimationDuration(duration);
                        circularProgressBar.setProgress(confidence);
                        animateProgress(confidence, duration);
                    });
                } else {
                    // Mở popup dialog để nói tìm không thấy mặt
                    runOnUiThread(() -> {
                        setScanning(false);
                        AlertDialog.Builder alert = new AlertDialog.Builder(ComparisonActivity.this)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    dialog.dismiss();
                                    finish(); // finish activity
                                });
                        // If neither image has a face, the first-face message is the one shown.
                        if (face1.size() == 0) {
                            alert.setMessage(getString(R.string.first_no_face));
                        } else if (face2.size() == 0) {
                            alert.setMessage(getString(R.string.second_no_face));
                        }
                        // Skips the dialog when the activity is already destroyed, since a dialog
                        // cannot be shown on a destroyed window.
                        if (!isDestroyed()) {
                            alert.create().show();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // Hiển thị dialog lỗi
                runOnUiThread(() -> {
                    // Any failure hides the scan and shows a non-cancelable error whose OK button
                    // closes the screen.
                    setScanning(false);
                    AlertDialog.Builder alert = new AlertDialog.Builder(ComparisonActivity.this)
                            .setCancelable(false)
                            .setMessage(getString(R.string.error_occur))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                                finish(); // finish activity
                            });
                    if (!isDestroyed()) {
                        alert.create().show();
                    }
                });
            }
        };
    }

    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openFirstFaceCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.first_face));
        // Request code 1002 marks the first face in onActivityResult.
        startActivityForResult(intent, 1002);
    }

    private void openSecondFaceCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.second_face));
        // Request code 1003 marks the second face, whose result starts the comparison.
        startActivityForResult(intent, 1003);
    }

    private void loadAvatarAsync(final AvatarView view, final String url) {
        // Glide's submit().get() blocks until the image is decoded, so it runs on a new thread.
        new Thread(() -> loadAvatar(url, view)).start();
    }

    private void loadAvatar(final String url, final AvatarView view) {
        try {
            // The image is decoded to fit inside 256x256 with its aspect ratio kept; load failures
            // are only printed, leaving the avatar unchanged.
            Bitmap bitmap = Glide.with(ComparisonActivity.this)
                    .asBitmap()
                    .apply(RequestOptions.overrideOf(256, 256).downsample(DownsampleStrategy.CENTER_INSIDE))
                    .load(url)
                    .submit().get();
            runOnUiThread(() -> showAvatar(view, bitmap));
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void showAvatar(AvatarView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    @OnClick(R.id.img_home)
    void onHomeClick() {
        // Navigation waits until the ad reports closed.
        AdsManager.getInstance().showAd(ComparisonActivity.this, new AdsManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(ComparisonActivity.this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity and removes the activities above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @OnClick(R.id.imgSave)
    void onSaveClick() {
        // The progress text is switched to white before the layout is captured with the two
        // gradient colours.
        circularProgressBar.setTextColor(Color.WHITE);
        Bitmap captureBitmap = ViewBitmapUtils.captureView(mClMain,
                Color.parseColor("#FFB264"), Color.parseColor("#FF3D53"));
        // Encoding and writing the PNG happen off the UI thread; the result dialog or error is
        // posted back.
        new Thread(() -> saveComparisonImage(captureBitmap)).start();
    }

    private void saveComparisonImage(Bitmap captureBitmap) {
        File saveFile = FileUtils.newImageFile();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
            captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            // The media scanner broadcast makes the new file visible to gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
            runOnUiThread(() -> showSavedDialog(saveFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(this::showSaveError);
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(this::showSaveError);
        }
    }

    private void showSaveError() {
        Toast.makeText(this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();
    }

    private void showSavedDialog(File saveFile) {
        // Only the file name is shown, appended after the localized prefix.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setContentText(getResources().getString(R.string.see_your_future_at) + " " + saveFile.getName())
                .show();
    }

    @OnClick(R.id.imgShare)
    void onShareClick() {
        circularProgressBar.setTextColor(Color.WHITE);
        Bitmap captureBitmap = ViewBitmapUtils.captureView(mClMain,
                Color.parseColor("#FFB264"), Color.parseColor("#FF3D53"));
        new Thread(() -> prepareShareImage(captureBitmap)).start();
    }

    private void prepareShareImage(Bitmap captureBitmap) {
        // Same PNG encoding as saving, but into a share file that ShareActivity opens
        // by its absolute path.
        File saveFile = FileUtils.newShareFile(this);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
            captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            runOnUiThread(() -> openShareScreen(saveFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(this::showShareError);
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(this::showShareError);
        }
    }

    private void showShareError() {
        Toast.makeText(this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();
    }

    private void openShareScreen(File filePath) {
        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity reads the image from this absolute path under the "image_path" key.
        intent.putExtra("image_path", filePath.getAbsolutePath());
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling either camera step closes the activity, so no comparison runs with a missing
        // face.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        switch (requestCode) {
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // A "from_gallery" extra means the image arrives as a URI string under "uri";
                    // otherwise CameraActivity left the bitmap in AppDataStore.
                    if (data != null && data.hasExtra("from_gallery")) {
                        firstUri = data.getStringExtra("uri");
                        loadAvatarAsync(mAvatar1, firstUri);
                        openSecondFaceCamera();
                    } else {
                        Bitmap bitmap = AppDataStore.getInstance().getBitmap();
                        // The earlier first bitmap is recycled before being replaced, freeing its
                        // pixels if this step runs again.
                        if (firstBitmap != null && !firstBitmap.isRecycled()) {
                            firstBitmap.recycle();
                        }
                        // The camera image is passed through BitmapUtils.resize with 512 before it
                        // is shown and kept.
                        firstBitmap = BitmapUtils.resize(bitmap, 512);
                        mAvatar1.setImageBitmap(firstBitmap);
                        openSecondFaceCamera();
                    }
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.hasExtra("from_gallery")) {
                        secondUri = data.getStringExtra("uri");
                        loadAvatarAsync(mAvatar2, secondUri);
                        // Scanning is shown before the comparison starts; every result path turns
                        // it off again.
                        setScanning(true);
                        // Both the URI and the bitmap of each face are passed; compareFaces
                        // decides from which one is set.
                        compareFaces(getApplicationContext(), firstUri, firstBitmap, secondUri, secondBitmap, comparisonCallback);
                    } else {
                        Bitmap bitmap = AppDataStore.getInstance().getBitmap();
                        if (secondBitmap != null && !secondBitmap.isRecycled()) {
                            secondBitmap.recycle();
                        }
                        secondBitmap = BitmapUtils.resize(bitmap, 512);
                        mAvatar2.setImageBitmap(secondBitmap);
                        setScanning(true);
                        compareFaces(getApplicationContext(), firstUri, firstBitmap, secondUri, secondBitmap, comparisonCallback);
                    }
                }
                break;
        }
    }

    /**
     * Chooses a route from which source each face has: a non-empty URL wins over a bitmap for the
     * same face. For example, gallery first and camera second calls compareUrlWithBitmap. A face
     * with neither URL nor bitmap goes straight to callback.onFailure, and a null callback means
     * nothing is reported.
     */
    public void compareFaces(Context context, String url1, Bitmap bitmap1, String url2, Bitmap bitmap2, final ComparisonAnalyzer.ComparisonCallback callback) {
        if (!TextUtils.isEmpty(url1)) {
            // first face is from gallery
            if (!TextUtils.isEmpty(url2)) {
                // second face is from gallery
                compareUrls(context, url1, url2);
            } else {
                // second face is from camera
                if (bitmap2 != null) {
                    compareUrlWithBitmap(context, url1, bitmap2);
                } else {
                    // Bitmap 2 is null
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        } else {
            if (bitmap1 != null) {
                // first face is from camera
                if (!TextUtils.isEmpty(url2)) {
                    // second face is from gallery
                    compareBitmapWithUrl(context, bitmap1, url2);
                } else {
                    // second face is from camera
                    if (bitmap2 != null) {
                        compareBitmaps(context, bitmap1, bitmap2);
                    } else {
                        // Bitmap 2 is null
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            } else {
                // Bitmap 1 is null
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    private void compareBitmapWithUrl(final Context context, final Bitmap bitmap1, String url) {
        // Loads the gallery image into a 512x512 box with the aspect ratio kept, then compares it
        // with the camera bitmap kept as the first face.
        Glide.with(context)
                .asBitmap()
                .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.CENTER_INSIDE))
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        compareBitmaps(context, bitmap1, resource);
                        // Returning false lets Glide finish its normal handling of the request.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Failure is reported on the activity's comparisonCallback, not on a
                        // callback passed in.
                        comparisonCallback.onFailure();
                        return false;
                    }
                }).submit();
    }

    private void compareUrlWithBitmap(final Context context, String url, final Bitmap bitmap2) {
        // Same as compareBitmapWithUrl, but here the loaded gallery image becomes the first face.
        Glide.with(context)
                .asBitmap()
                .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.CENTER_INSIDE))
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        compareBitmaps(context, resource, bitmap2);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        comparisonCallback.onFailure();
                        return false;
                    }
                }).submit();
    }

    /**
     * Runs detection on both faces and starts the analysis after both have reported or the wait
     * times out.
     */
    private void compareBitmaps(final Context context, final Bitmap bitmap1, final Bitmap bitmap2) {
        // The latch starts at 2, one count per face, and every listener outcome counts down once.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        FaceDetector.getInstance(this).detect(bitmap1, new FaceCallbacks.Listener() {
            @Override
            public void onNoFace() {
                countDownLatch.countDown();
            }

            @Override
            public void onNeedAlign() {
                countDownLatch.countDown();
            }

            @Override
            public void onFaceReady(Bitmap newBitmap) {
                // The count for a found face drops only after the UI thread has shown it, so the
                // wait covers the avatar update.
                runOnUiThread(() -> showFace(newBitmap, countDownLatch));
            }

            private void showFace(Bitmap bitmap, CountDownLatch countDownLatch) {
                mAvatar1.setImageBitmap(bitmap);
                // The outline is drawn from the detected bitmap onto the first path view.
                drawFacePath(bitmap, mPathView1);
                countDownLatch.countDown();
            }

            @Override
            public void onError(String description) {
                countDownLatch.countDown();
            }
        });
        FaceDetector.getInstance(this).detect(bitmap2, new FaceCallbacks.Listener() {
            @Override
            public void onNoFace() {
                countDownLatch.countDown();
            }

            @Override
            public void onNeedAlign() {
                countDownLatch.countDown();
            }

            @Override
            public void onFaceReady(Bitmap newBitmap) {
                runOnUiThread(() -> showFace(newBitmap, countDownLatch));
            }

            private void showFace(Bitmap bitmap, CountDownLatch countDownLatch) {
                mAvatar2.setImageBitmap(bitmap);
                // Same as the first face, but into the second avatar and path view.
                drawFacePath(bitmap, mPathView2);
                countDownLatch.countDown();
            }

            @Override
            public void onError(String description) {
                countDownLatch.countDown();
            }
        });
        // The wait runs on its own thread because await blocks and detection callbacks post to the
        // UI thread.
        new Thread(() -> {
            try {
                // The 5000 ms timeout lets the analysis go ahead even if a detection never
                // reports; an interrupt also falls through to analyze.
                countDownLatch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // analyze receives the activity's stored URIs and bitmaps, not the detected bitmaps
            // passed to this method.
            ComparisonAnalyzer.analyze(getApplicationContext(), firstUri, firstBitmap, secondUri, secondBitmap, comparisonCallback);
        }).start();
    }

    private void drawFacePath(Bitmap bitmap, PathView pathView) {
        // Detects landmark points on the shown bitmap; only the interpolated points become the
        // drawn path.
        FaceDetector.getInstance(this).detectPoints(bitmap, new FaceDetector.PointsCallback() {
            @Override
            public void onPoints(List<FirebaseVisionPoint> pointList, List<FirebaseVisionPoint> interpolatePoints) {
                pathView.drawPath(FaceDetector.toPathPoints(interpolatePoints), null);
                // The path view also gets the bitmap's width and height along with the points.
                pathView.setSourceSize(bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void compareUrls(final Context context, final String url1, final String url2) {
        // Both blocking loads run in turn on one worker thread; a failure of either reports
        // onFailure and skips detection.
        new Thread(() -> {
            try {
                Bitmap bitmap1 = Glide.with(context)
                        .asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.CENTER_INSIDE))
                        .load(url1)
                        .submit().get();
                Bitmap bitmap2 = Glide.with(context)
                        .asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.CENTER_INSIDE))
                        .load(url2)
                        .submit().get();
                // check faces and compare
                compareBitmaps(context, bitmap1, bitmap2);
            } catch (ExecutionException e) {
                e.printStackTrace();
                comparisonCallback.onFailure();
            } catch (InterruptedException e) {
                e.printStackTrace();
                comparisonCallback.onFailure();
            }
        }).start();
    }

    /**
     * Shows or hides both scan views together. startScan() runs on both in
     * both cases.
     */
    private void setScanning(boolean isScanning) {
        mScanView1.setVisibility(isScanning ? View.VISIBLE : View.GONE);
        mScanView2.setVisibility(isScanning ? View.VISIBLE : View.GONE);
        mScanView1.startScan();
        mScanView2.startScan();
    }

    private void animateProgress(int progress, int duration) {
        // Animates from the last shown value to the new one, e.g. 0 to 80 makes the text count up
        // with a slowing pace.
        ValueAnimator animator = ValueAnimator.ofInt(currentProgress, progress);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(this::onProgressAnimated);
        animator.start();
    }

    private void onProgressAnimated(ValueAnimator animation) {
        // Storing the animated value makes the next animation start where this one stopped.
        currentProgress = (int) animation.getAnimatedValue();
        mTvPercent.setText(String.valueOf(currentProgress));
        mTvPercent.append("%");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the dispatcher so openFirstFaceCamera runs once the
        // permissions are granted.
        ComparisonActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
