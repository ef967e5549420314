/*
 * Drives the aging screen under Robolectric with native graphics. setUp launches the activity and
 * keeps the camera intent it starts. Each test places a photo in AppDataStore and answers that
 * intent, or the gallery intent opened by pick, and then checks the dialog, the shown image or the
 * stored bitmap. Outcomes are checked through Faces.await instead of right after receiveResult, so
 * results that appear later are still seen.
 */
package com.solvenor.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvenor.faceaging.Faces;
import com.solvenor.faceaging.base.ContentFragment;
import com.solvenor.faceaging.detection.AppDataStore;

import facetechstudio.future.me.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgingShutterActivityTest {
    private AgingShutterActivity activity;
    private Intent camera;

    @Before
    public void setUp() {
        // Both permissions are granted before the activity is built, because setUp expects the
        // activity to have started the camera intent during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AgingShutterActivity.class).setup().get();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the one kept here
        // is the intent the activity started while being set up; the tests later answer it with
        // receiveResult.
        camera = shadowOf(activity).getNextStartedActivity();
        // Cleared so each test starts with no stored photo, whatever an earlier test left in the
        // shared instance.
        AppDataStore.getInstance().setBitmap(null);
    }

    /**
     * Ends only when the newest dialog is a SweetAlertDialog with exactly this content text; an
     * older dialog with other text, or a dialog of another type, does not count.
     */
    private static void awaitDialog(String content) {
        Faces.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && content.equals(((SweetAlertDialog) dialog).getContentText());
        });
    }

    @Test
    public void cameraFaceIsShownAged() {
        Bitmap photo = Faces.draw(Faces.SKIN, 0, false);
        // The camera result is sent with no data Intent, so the photo is handed over only through
        // AppDataStore.
        AppDataStore.getInstance().setBitmap(photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        awaitDialog(activity.getString(R.string.age_face_content));
        // The confirm button must be visible before it is clicked; performClick would still run
        // the listener of a hidden button, and the test would then prove nothing about the dialog.
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).isShown());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The aged image is read back from imgFace; the cast expects the view to hold a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgFace)).getDrawable()).getBitmap();
        // (200, 220) is a point the test expects on the drawn face, which aging must change, and
        // (20, 20) one it expects in the surroundings, which must keep its exact colour.
        assertNotEquals(photo.getPixel(200, 220), shown.getPixel(200, 220));
        assertEquals(photo.getPixel(20, 20), shown.getPixel(20, 20));
        // Once the aged face is shown, the fragment in frameLayout must report that it needs a
        // reset.
        assertTrue(((ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).needsReset());
    }

    @Test
    public void plainPhotoGivesNoFaceAndBackCloses() {
        AppDataStore.getInstance().setBitmap(Faces.plain());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Faces.plain() is expected to hold no face. Pressing back while the no-face dialog is up
        // must finish the activity.
        awaitDialog(activity.getString(R.string.no_face_detect));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicking btnGallery starts a picker intent, and the result goes back to that same intent
     * with the chosen Uri as its data.
     */
    private void pick(Uri uri) {
        activity.findViewById(R.id.btnGallery).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void unloadableGalleryImageGivesLoadFailed() {
        // A file Uri whose path does not exist, so loading it must fail and show the load-failed
        // dialog.
        pick(Uri.parse("file:///nowhere/missing.png"));
        awaitDialog(activity.getString(R.string.load_image_failed));
    }

    @Test
    public void galleryImagesAboveTheLimitAreDownscaled() throws Exception {
        // Each row is source width, source height, expected width and expected height. A 3000x2000
        // image must come out 1024 wide and 2000*1024/3000 = 682.67 high, truncated to 682. A
        // 1100x900 image must keep its size.
        int[][] sizes = {{3000, 2000, 1024, 682}, {1100, 900, 1100, 900}};
        for (int[] size : sizes) {
            Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            int side = size[1] / 2;
            // The face is drawn as a square of side h/2, centred on the white image; for 3000x2000
            // the side is 1000 and the square runs from (1000, 500) to (2000, 1500).
            canvas.drawBitmap(Faces.draw(Faces.SKIN, 0, false), null, new Rect((size[0] - side) / 2, side / 2, (size[0] + side) / 2, side * 3 / 2), null);
            // Written as a lossless PNG in a temp file, so the picker result can point at it with
            // a file Uri.
            File file = File.createTempFile("gallery", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Cleared each round, so the await below sees this picture's bitmap and not the one
            // stored in the previous round.
            AppDataStore.getInstance().setBitmap(null);
            pick(Uri.fromFile(file));
            Faces.await(() -> AppDataStore.getInstance().getBitmap() != null);
            assertEquals(size[2], AppDataStore.getInstance().getBitmap().getWidth());
            assertEquals(size[3], AppDataStore.getInstance().getBitmap().getHeight());
        }
    }
}
