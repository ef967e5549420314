/*
 * Runs a two-photo flow in which a dad image, then a mom image, is taken through CameraActivity or
 * loaded from a gallery URI, and the two faces are then checked and matched. Each step starts only
 * from the previous step's success callback: onActivityResult, then detectDadFace, detectMomFace,
 * detectDadLandmarks, detectMomLandmarks and finally FaceDetector.matchLandmarks. The bitmaps and
 * landmark lists are fields shared by those callbacks, and each successful face detection replaces
 * a bitmap field with the bitmap the detector returns. On a match, the son and daughter images
 * travel to ResultBabyActivity as JPEG bytes in the Intent, while the parents' faces and landmarks
 * go through the AppDataStore singleton.
 */
package com.solvenor.faceaging.ui;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import android.Manifest;
import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.BitmapUtils;
import com.solvenor.faceaging.detection.FaceCallbacks;
import com.solvenor.faceaging.detection.FaceDetector;
import com.solvenor.faceaging.detection.LandmarkMatcher;
import com.solvenor.faceaging.base.BaseOpenCVActivity;
import com.solvenor.faceaging.camera.CameraActivity;
import com.solvenor.faceaging.wiget.PathView;
import com.solvenor.faceaging.wiget.ScanView;

import facetechstudio.future.me.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RuntimePermissions
public class BabyPredictActivity extends BaseOpenCVActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which parent's
     * photo has come back.
     */
    private static final int REQUEST_DAD_IMAGE = 0;
    private static final int REQUEST_MOM_IMAGE = 1;
    /**
     * Keys under which the parents' face bitmaps and landmark lists are put into AppDataStore just
     * before ResultBabyActivity is started; public so other classes can use the same keys.
     */
    public static final String FACE_DAD_KEY = "face_dad";
    public static final String FACE_MOM_KEY = "face_mom";
    public static final String DAD_LANDMARKS_KEY = "dad_landmarks";
    public static final String MOM_LANDMARKS_KEY = "mom_landmarks";

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.imgDad)
    ImageView imgDad;
    @BindView(R.id.imgMom)
    ImageView imgMom;
    @BindView(R.id.tvMomText)
    TextView tvMom;
    @BindView(R.id.tvDadText)
    TextView tvDad;

    /**
     * Each PathView animates the hull outline of one parent's detected face and is then told the
     * size of the bitmap those hull coordinates came from.
     */
    @BindView(R.id.pathViewDad)
    PathView mPathDad;

    @BindView(R.id.pathViewMom)
    PathView mPathMom;

    /**
     * Shown and started when detection begins, and hidden again by takeDadPhoto so that a retry
     * starts without them.
     */
    @BindView(R.id.scanViewDad)
    ScanView mScanDad;

    @BindView(R.id.scanViewMom)
    ScanView mScanMom;

    /**
     * One error dialog shared by every failure; showDialog drops a new message while it is still
     * showing, so only the first error of a burst is seen.
     */
    private SweetAlertDialog dialog;

    /**
     * Hold the output of BitmapUtils.resize, limited by AgingShutterActivity.MAX_IMAGE_SIDE, until
     * a successful face detection replaces them with the detector's bitmap.
     */
    private Bitmap dadBitmap;
    private Bitmap momBitmap;

    /**
     * Set only in a landmark success callback; matchLandmarks reads both, so dad's must already be
     * set when mom's callback runs.
     */
    private List<FirebaseVisionPoint> dadLandmarks;
    private List<FirebaseVisionPoint> momLandmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_baby_predict);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        // Confirming the dialog restarts the whole flow from the dad photo, while cancelling it
        // (back key or outside touch, since it is cancelable) finishes the activity.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(true);
        dialog
                .setConfirmButton(R.string.dialog_ok,
                        alert -> {
                            dialog.dismiss();
                            // Goes through the dispatcher rather than calling takeDadPhoto
                            // directly, so the permissions are checked again before the retry.
                            BabyPredictActivityPermissionsDispatcher.takeDadPhotoWithPermissionCheck(BabyPredictActivity.this);
                        });
        // Dialog.dismiss from the confirm button does not fire this listener, so only a real
        // cancel closes the screen.
        dialog.setOnCancelListener(
                (DialogInterface dialogInterface) -> finish());
    }


    @Override
    protected void onOpenCvLoaded() {
        super.onOpenCvLoaded();

        // The flow begins only after OpenCV is loaded; the dispatcher either calls takeDadPhoto
        // straight away or first asks for the permissions and routes the answer through
        // onRequestPermissionsResult.
        BabyPredictActivityPermissionsDispatcher.takeDadPhotoWithPermissionCheck(this);

        tvMom.setVisibility(View.INVISIBLE);
        tvDad.setVisibility(View.INVISIBLE);

    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void takeDadPhoto() {
        // Clears the scan overlays and status texts left by an earlier attempt before the camera
        // opens.
        mScanDad.setVisibility(View.INVISIBLE);
        mScanMom.setVisibility(View.INVISIBLE);

        tvMom.setVisibility(View.INVISIBLE);
        tvDad.setVisibility(View.INVISIBLE);

        Intent intent = new Intent(BabyPredictActivity.this, CameraActivity.class);
        // The "title" extra labels the camera screen with which parent is being photographed.
        intent.putExtra("title", getString(R.string.dad_image));
        startActivityForResult(intent, REQUEST_DAD_IMAGE);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onPermissionDenied() {
        finish();
    }

    /**
     * Second capture step, called once dadBitmap is set; unlike takeDadPhoto it runs no permission
     * check.
     */
    private void takeMomPhoto() {
        Intent intent = new Intent(BabyPredictActivity.this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.mom_image));
        startActivityForResult(intent, REQUEST_MOM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling either camera screen ends the whole flow; any other result code that is not
        // RESULT_OK matches neither branch below and does nothing.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

        if (requestCode == REQUEST_DAD_IMAGE && resultCode == RESULT_OK) {
            // The image arrives in one of two ways: a "from_gallery" extra with a "uri" string
            // that Glide loads, or a captured bitmap that CameraActivity leaves in AppDataStore.
            if (data != null && data.hasExtra("from_gallery")) {
                String uri = data.getStringExtra("uri");
                // submit() loads in the background, so the listener can run off the main thread;
                // that is why view updates go through runOnUiThread.
                Glide.with(this).asBitmap().load(uri)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                             boolean isFirstResource) {
                                dadBitmap = BitmapUtils.resize(resource, AgingShutterActivity.MAX_IMAGE_SIDE);
                                runOnUiThread(this::updateImage);
                                // The mom camera opens only after the dad image has loaded; if the
                                // load fails, the flow stops at the error dialog.
                                takeMomPhoto();
                                // Returning false lets Glide go on to deliver the result to its
                                // target as usual.
                                return false;
                            }

                            private void updateImage() {

                                imgDad.setImageBitmap(dadBitmap);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                             boolean isFirstResource) {
                                runOnUiThread(() -> showMessage(R.string.load_image_failed));
                                return false;
                            }
                        }).submit();

            } else {
                Bitmap bitmap = AppDataStore.getInstance().getBitmap();
                // The bitmap from an earlier attempt is recycled before the field is overwritten,
                // which frees its pixel memory on a retake.
                if (dadBitmap != null && !dadBitmap.isRecycled()) {
                    dadBitmap.recycle();
                }

                dadBitmap = BitmapUtils.resize(bitmap, AgingShutterActivity.MAX_IMAGE_SIDE);
                imgDad.setImageBitmap(dadBitmap);
                // Same hand-off as in the gallery branch: the mom photo is requested once
                // dadBitmap is set.
                takeMomPhoto();
            }


        } else if (requestCode == REQUEST_MOM_IMAGE && resultCode == RESULT_OK) {

            if (data != null && data.hasExtra("from_gallery")) {

                String uri = data.getStringExtra("uri");
                Glide.with(this).asBitmap().load(uri)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                             boolean isFirstResource) {
                                momBitmap = BitmapUtils.resize(resource, AgingShutterActivity.MAX_IMAGE_SIDE);
                                runOnUiThread(this::updateImage);

                                return false;
                            }

                            private void updateImage() {

                                // Both images are now set, so the detection chain starts with the
                                // dad's face.
                                detectDadFace();
                                imgMom.setImageBitmap(momBitmap);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                             boolean isFirstResource) {
                                runOnUiThread(() -> showMessage(R.string.load_image_failed));
                                return false;
                            }
                        }).submit();
            } else {
                Bitmap bitmap = AppDataStore.getInstance().getBitmap();

                if (momBitmap != null && !momBitmap.isRecycled()) {
                    momBitmap.recycle();
                }

                momBitmap = BitmapUtils.resize(bitmap, AgingShutterActivity.MAX_IMAGE_SIDE);
                imgMom.setImageBitmap(momBitmap);

                // Camera path for the mom image; the detection chain starts just as it does after
                // a gallery load.
                detectDadFace();
            }
        }
    }


    /**
     * Starts the scan animation and detects the dad's face; on success the mom's face is detected next.
     */
    private void detectDadFace() {
        // Both scan overlays start here because this is the first step of the detection chain.
        mScanDad.setVisibility(View.VISIBLE);
        mScanMom.setVisibility(View.VISIBLE);
        mScanDad.startScan();
        mScanMom.startScan();
        // onNeedAlign, onNoFace and onError each end the chain with a message, and only
        // onFaceReady moves on to the mom's face.
        FaceDetector.getInstance(BabyPredictActivity.this)
                .detect(dadBitmap, new FaceCallbacks.Listener() {
                    @Override
                    public void onNeedAlign() {
                        showMessage(R.string.aligh_head_tips);
                        tvDad.setVisibility(View.VISIBLE);
                        tvDad.setText(R.string.need_align_face);
                    }

                    @Override
                    public void onNoFace() {
                        showMessage(R.string.no_face_detect);
                        tvDad.setVisibility(View.VISIBLE);
                        tvDad.setText(R.string.no_face_detect);
                    }

                    @Override
                    public void onFaceReady(Bitmap bitmap) {
                        // Later landmark detection and matching work on this returned bitmap, not
                        // on the resized one.
                        dadBitmap = bitmap;
                        imgDad.setImageBitmap(bitmap);
                        detectMomFace();
                    }

                    @Override
                    public void onError(String error) {
                        showDialog(error);
                    }
                });
    }
    /**
     * Looks up the string resource and shows it in the shared error dialog.
     */
    private void showMessage(int messageId) {
        showDialog(getResources().getString(messageId));
    }

    private void showDialog(String message) {
        try {
            // A message that arrives while the dialog is visible is dropped rather than replacing
            // the text on screen.
            if (dialog.isShowing()) {
                return;
            }
            dialog.setContentText(message);
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the same outcomes as detectDadFace, but for momBitmap; success moves on to landmark
     * detection for the dad.
     */
    private void detectMomFace() {
        FaceDetector.getInstance(BabyPredictActivity.this)
                .detect(momBitmap, new FaceCallbacks.Listener() {
                    @Override
                    public void onNeedAlign() {
                        tvMom.setVisibility(View.VISIBLE);
                        tvMom.setText(R.string.need_align_face);
                        showMessage(R.string.aligh_head_tips);
                    }

                    @Override
                    public void onNoFace() {
                        tvMom.setVisibility(View.VISIBLE);
                        tvMom.setText(R.string.no_face_detect);
                        showMessage(R.string.no_face_detect);
                    }

                    @Override
                    public void onFaceReady(Bitmap bitmap) {
                        momBitmap = bitmap;
                        imgMom.setImageBitmap(momBitmap);
                        // Landmark detection begins only after both faces have passed face
                        // detection.
                        detectDadLandmarks();
                    }

                    @Override
                    public void onError(String error) {
                        showDialog(error);
                    }
                });

    }

    /**
     * On success, stores the landmarks, animates the hull on mPathDad and moves on to the mom; on
     * error, shows the message both in the dialog and under the dad image.
     */
    private void detectDadLandmarks() {
        FaceDetector.getInstance(this)
                .detectLandmarks(dadBitmap, new FaceDetector.LandmarkListener() {
                    @Override
                    public void onError(String error) {
                        showDialog(error);
                        tvDad.setVisibility(View.VISIBLE);
                        tvDad.setText(error);
                    }

                    @Override
                    public void onLandmarks(List<FirebaseVisionPoint> landmarks,
                                            List<FirebaseVisionPoint> hullPoints) {

                        // Hull coordinates are floats and are cut to ints by intValue, for example
                        // x 120.7 becomes 120.
                        List<Point> pts = new ArrayList<>();
                        for (FirebaseVisionPoint it : hullPoints) {
                            pts.add(new Point(it.getX().intValue(), it.getY().intValue()));
                        }
                        dadLandmarks = landmarks;
                        // The chain does not wait for this animation: detectMomLandmarks is called
                        // as soon as drawing starts.
                        mPathDad.drawPath(pts, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Gives the path view the width and height of the bitmap that the hull
                        // coordinates are measured in.
                        mPathDad.setSourceSize(dadBitmap.getWidth(), dadBitmap.getHeight());

                        detectMomLandmarks();
                    }
                });
    }

    /**
     * Same as detectDadLandmarks for the mom, except that success goes on to match both faces.
     */
    private void detectMomLandmarks() {
        FaceDetector.getInstance(this)
                .detectLandmarks(momBitmap, new FaceDetector.LandmarkListener() {
                    @Override
                    public void onError(String error) {
                        showDialog(error);
                        tvMom.setVisibility(View.VISIBLE);
                        tvMom.setText(error);
                    }

                    @Override
                    public void onLandmarks(List<FirebaseVisionPoint> landmarks,
                                            List<FirebaseVisionPoint> hullPoints) {
                        List<Point> pts = new ArrayList<>();
                        for (FirebaseVisionPoint it : hullPoints) {
                            pts.add(new Point(it.getX().intValue(), it.getY().intValue()));
                        }
                        momLandmarks = landmarks;
                        mPathMom.drawPath(pts, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        mPathMom.setSourceSize(momBitmap.getWidth(), momBitmap.getHeight());


                        // dadLandmarks was set before detectMomLandmarks was called, and
                        // momLandmarks was set just above, so both lists are filled here.
                        FaceDetector.getInstance(BabyPredictActivity.this)
                                .matchLandmarks(dadBitmap, dadLandmarks, momBitmap, momLandmarks,
                                        new LandmarkMatcher.Listener() {
                                            @Override
                                            public void onMatched(Bitmap sonBitmap,
                                                                  Bitmap daughterBitmap) {
                                                Intent intent = new Intent(BabyPredictActivity.this,
                                                        ResultBabyActivity.class);
                                                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                                                // Results are sent as JPEG bytes at quality 50 in
                                                // Intent extras, whereas the parents' full bitmaps
                                                // go through AppDataStore.
                                                sonBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs);
                                                intent.putExtra("img_son", bs.toByteArray());

                                                bs = new ByteArrayOutputStream();
                                                daughterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bs);
                                                intent.putExtra("img_daughter", bs.toByteArray());

                                                // Stored before startActivity so the data is in
                                                // place by the time ResultBabyActivity runs.
                                                AppDataStore.getInstance().put(DAD_LANDMARKS_KEY, dadLandmarks);
                                                AppDataStore.getInstance().put(MOM_LANDMARKS_KEY, momLandmarks);
                                                AppDataStore.getInstance().put(FACE_DAD_KEY, dadBitmap);
                                                AppDataStore.getInstance().put(FACE_MOM_KEY, momBitmap);
                                                startActivity(intent);
                                                // Finishing means back navigation from the results
                                                // does not return to this flow.
                                                finish();
                                            }

                                            @Override
                                            public void onError(String error) {
                                                showDialog(error);
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the dispatcher, which decides whether to continue or
        // give up.
        BabyPredictActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void showToast(String message) {
        super.showToast(message);
        // Shows a short Toast in addition to whatever the base class does with the message.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
