/*
 * Lets the user pick a photo from the gallery or take one with the camera, loads it with Glide,
 * shrinks large images and runs FaceDetector on the bitmap. On success the bitmap is put in
 * AppDataStore and DetectFragment is shown; no face, a misaligned face or an error shows an error
 * dialog instead. A single SweetAlertDialog serves as the progress indicator and as a confirm
 * prompt, and DetectFragment drives it through the DetectionListener callbacks. Fragment switches
 * asked for while paused are stored in pendingFragment and pendingShow and replayed in
 * onPostResume.
 */
package com.solvenor.faceaging.ui;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adsmodule.AdsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.solvenor.faceaging.base.ContentFragment;
import com.solvenor.faceaging.camera.CameraActivity;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.FaceDetector;
import com.solvenor.faceaging.base.BaseOpenCVActivity;
import com.solvenor.faceaging.fragment.DetectFragment;

import facetechstudio.future.me.R;

/**
 * Camera and gallery are reached only through the permissions dispatcher, which calls openCamera
 * or openGallery once the listed permissions are granted.
 */
@RuntimePermissions
public class AgingShutterActivity extends BaseOpenCVActivity implements DetectFragment.DetectionListener {
    /**
     * Used as the target length of the longer side when an image's pixel area exceeds
     * MAX_IMAGE_SIDE squared.
     */
    public final static int MAX_IMAGE_SIDE = 1024;
    public static final int REQUEST_PICK_IMAGE = 0x1;
    private static final int REQUEST_CAMERA = 0x2;
    private static final String TAG = AgingShutterActivity.class.getName();

    /**
     * Holds the fragment asked for while paused; a later request overwrites it, so only the latest
     * one is shown on resume.
     */
    private ContentFragment pendingFragment;

    /**
     * Starts true, so a showFragment before the first onPause commits at once; onPause clears it
     * and onPostResume sets it again.
     */
    private boolean resumed = true;
    private boolean pendingShow = false;
    private SweetAlertDialog progressDialog;
    /**
     * One instance is reused for every successful detection, which is why showFragment checks
     * needsReset before replacing.
     */
    private DetectFragment detectFragment;

    @Override
    protected void onOpenCvLoaded() {
        super.onOpenCvLoaded();
        // The camera opens as soon as OpenCV is ready. The request goes through the dispatcher,
        // which also receives the grant results in onRequestPermissionsResult.
        AgingShutterActivityPermissionsDispatcher.openCameraWithPermissionCheck(this);
    }

    @Override
    protected void onInitFailed(String error) {
        super.onInitFailed(error);
        Toast.makeText(this, "Init face utils failed!", Toast.LENGTH_SHORT).show();
        // Without the face utilities nothing here can run, so the activity closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging_shutter);
        ButterKnife.bind(this);
        // Creates progressDialog and detectFragment, which the loading and detection callbacks use
        // later.
        initViews();
    }

    private void initViews() {
        detectFragment = DetectFragment.newInstance();
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Not cancelable, so the user cannot dismiss the indicator while loading or detection is
        // running.
        progressDialog.setCancelable(false);
    }

    // Fragment transactions are deferred until the activity is resumed again.
    private void showFragment(ContentFragment fragment) {
        // Deferring while paused avoids commit() after the state may have been saved, which
        // commit() rejects with an exception.
        if (resumed) {
            if (fragment.needsReset()) fragment.reset();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.commit();
            pendingShow = false;
        } else {
            pendingFragment = fragment;
            pendingShow = true;
        }
    }

    @OnClick(R.id.btnCamera)
    public void onCameraClick() {
        AgingShutterActivityPermissionsDispatcher.openCameraWithPermissionCheck(this);
    }

    /**
     * The dispatcher calls this only when both CAMERA and READ_EXTERNAL_STORAGE are granted.
     */
    @NeedsPermission(
            value = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}
    )
    public void openCamera() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @OnClick(R.id.btnGallery)
    protected void onGalleryClick() {
        AgingShutterActivityPermissionsDispatcher.openGalleryWithPermissionCheck(this);
    }

    @NeedsPermission(
            value = {Manifest.permission.READ_EXTERNAL_STORAGE}
    )
    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The chooser wraps the pick intent; the chosen image comes back in onActivityResult under
        // REQUEST_PICK_IMAGE.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getResources().getString(R.string.choose_image)), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    loadImageFromUri(data.getData());
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera returns either a file path in the "uri" extra or nothing, in
                    // which case the captured bitmap has been left in AppDataStore.
                    if (data != null && data.hasExtra("uri")) {
                        loadImageFromPath(data.getStringExtra("uri"));
                    } else {
                        processBitmap(AppDataStore.getInstance().getBitmap());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog and runs face detection; each callback posts its UI work with
     * runOnUiThread, so dialogs reach the main thread whichever thread FaceDetector calls back on.
     */
    private void processBitmap(Bitmap bitmap) {
        runOnUiThread(this::showLoading);
        FaceDetector.getInstance(this).detect(bitmap, new FaceDetector.ProcessCallback() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: ");
            }

            private void hideLoading() {
                onLoadingChanged(false);
            }

            @Override
            public void onError() {
                // Both posts run in order, so the progress dialog is dismissed before the error
                // dialog appears.
                runOnUiThread(this::hideLoading);
                runOnUiThread(this::showErrorDialog);
            }

            private void showErrorDialog() {
                new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setContentText(getResources().getString(R.string.error_occur))
                        .show();
            }

            private void hideLoadingForNoFace() {
                onLoadingChanged(false);
            }

            @Override
            public void onNoFace() {
                runOnUiThread(this::hideLoadingForNoFace);
                runOnUiThread(this::showNoFaceDialog);
            }

            private void showNoFaceDialog() {
                new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setContentText(getResources().getString(R.string.no_face_detect))
                        .show();
            }

            @Override
            public void onNotAligned() {
                // Here hiding the loading dialog happens inside showAlignFaceDialog, in the same
                // post as the dialog.
                runOnUiThread(this::showAlignFaceDialog);
            }

            private void showAlignFaceDialog() {
                onLoadingChanged(false);
                new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setContentText(getResources().getString(R.string.align_face))
                        .show();
            }

            private void hideLoadingForSuccess() {
                onLoadingChanged(false);
            }

            @Override
            public void onSuccess() {
                runOnUiThread(this::hideLoadingForSuccess);
                // The accepted bitmap is stored before the fragment switch is posted, so it is in
                // place when DetectFragment is shown.
                AppDataStore.getInstance().setBitmap(bitmap);
                runOnUiThread(this::openDetectFragment);
            }

            private void openDetectFragment() {
                // May be deferred until onPostResume if the activity is paused when this post
                // runs.
                showFragment(detectFragment);
            }
        });
    }

    /**
     * Goes through setDialogTitle so the dialog is back in progress mode even if a confirm prompt
     * changed it.
     */
    private void showLoading() {
        setDialogTitle(getResources().getString(R.string.loading_image));
        onLoadingChanged(true);
    }


    /**
     * Shows loading at once; submit() starts the load and its result is handled only by the
     * listener, which passes the bitmap to processBitmap.
     */
    private void loadImageFromUri(Uri uri) {
        setDialogTitle(getResources().getString(R.string.loading_image));
        onLoadingChanged(true);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        onLoadingChanged(false);
                        runOnUiThread(() -> new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(getResources().getString(R.string.load_image_failed))
                                .show());
                        // Returning false lets Glide go on with its normal failure handling after
                        // the dialog is posted.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Downscale images larger than MAX_IMAGE_SIDE x MAX_IMAGE_SIDE pixels, keeping the aspect ratio
                        if (bitmap.getWidth() * bitmap.getHeight() > MAX_IMAGE_SIDE * MAX_IMAGE_SIDE) {
                            // Example: 3000x2000 has area 6,000,000 > 1,048,576; width is larger,
                            // so the result is 1024 x (int)(2000*1024/3000) = 1024 x 682. A
                            // 2000x500 image has area 1,000,000 and is passed on unscaled.
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Bitmap resized;
                            // Equal sides take the else branch: 2048x2048 gives
                            // (int)(2048*1024/2048) = 1024, so 1024x1024.
                            if (width > height) {
                                resized = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIDE, (int) (height * MAX_IMAGE_SIDE * 1.0f / width), true);
                            } else {
                                resized = Bitmap.createScaledBitmap(bitmap, (int) (width * MAX_IMAGE_SIDE * 1.0f / height), MAX_IMAGE_SIDE, true);

                            }
                            processBitmap(resized);
                        } else {
                            processBitmap(bitmap);
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Same flow as loadImageFromUri, but loads the file path returned by CameraActivity.
     */
    private void loadImageFromPath(String path) {
        setDialogTitle(getResources().getString(R.string.loading_image));
        onLoadingChanged(true);
        Glide.with(this)
                .asBitmap()
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        onLoadingChanged(false);
                        runOnUiThread(() -> new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(getResources().getString(R.string.load_image_failed))
                                .show());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Downscale images larger than MAX_IMAGE_SIDE x MAX_IMAGE_SIDE pixels, keeping the aspect ratio
                        if (bitmap.getWidth() * bitmap.getHeight() > MAX_IMAGE_SIDE * MAX_IMAGE_SIDE) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Bitmap resized;
                            if (width > height) {
                                // Same scaling as in loadImageFromUri: the longer side becomes
                                // MAX_IMAGE_SIDE and the other keeps the aspect ratio.
                                resized = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIDE, (int) (height * MAX_IMAGE_SIDE * 1.0f / width), true);
                            } else {
                                resized = Bitmap.createScaledBitmap(bitmap, (int) (width * MAX_IMAGE_SIDE * 1.0f / height), MAX_IMAGE_SIDE, true);

                            }
                            processBitmap(resized);
                        } else {
                            processBitmap(bitmap);
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Called both by this class and by DetectFragment; posting makes it usable from any thread.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        runOnUiThread(() -> setLoading(loading));
    }

    private void setLoading(boolean loading) {
        // A posted call can run after the activity is destroyed, when its window can no longer
        // show the dialog.
        if (isDestroyed()) return;
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    private void showLoadingMessage(String message) {
        setDialogTitle(message);
    }

    @Override
    public void onLoadingMessage(String message) {
        runOnUiThread(() -> showLoadingMessage(message));
    }


    /**
     * Turns the progress dialog into a confirm prompt in place; it neither shows nor hides it, so
     * visibility follows the last onLoadingChanged.
     */
    @Override
    public void onConfirmDialog(String title, String content, String btnText, SweetAlertDialog.OnSweetClickListener confirmListener) {
        progressDialog.setTitle(title);
        progressDialog.setContentText(content);
        progressDialog.setConfirmButton(btnText, confirmListener);
        progressDialog.showContentText(true);
        progressDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
    }

    @Override
    public void onTitleChanged(String title) {
        // Unlike onLoadingMessage this is not posted, so callers must already be on the main
        // thread.
        progressDialog.setTitle(title);
    }

    private void setDialogTitle(String title) {
        // The same dialog serves as both loading indicator and confirm prompt. This undoes the
        // NORMAL_TYPE set by onConfirmDialog before it is reused for loading.
        progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.showContentText(false);
        progressDialog.setTitle(title);
    }

    private void showError(String error) {
        new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE).setContentText(error).show();
    }

    @Override
    public void onError(String error) {
        runOnUiThread(() -> showError(error));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the grant results lets the dispatcher call openCamera or openGallery once
        // permission is granted.
        AgingShutterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumed = true;
        // Runs after the fragments have resumed, so the deferred transaction can commit.
        if (pendingShow) {
            showFragment(pendingFragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back waits for the interstitial to close and then finishes; super is not called, so the
        // default back handling never runs.
        AdsManager.getInstance().showInterstitialAd(this, new AdsManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }
}
