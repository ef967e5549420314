/*
 * Drives the baby prediction screen. Each test hands photos over through AppDataStore and answers
 * the camera intents the activity starts, the first for the dad and the next for the mom. It then
 * checks for the ResultBabyActivity intent, the no-face message, or the activity finishing. The
 * last test calls LandmarkMatcher.match directly with landmark lists of unequal length and
 * collects the errors its Listener receives.
 */
package com.solvenor.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvenor.faceaging.Faces;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.LandmarkMatcher;

import facetechstudio.future.me.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyPredictActivityTest {
    private static final int DAD_SKIN = Faces.SKIN;
    /**
     * The mom's skin colour. The blend checks below need her red to be more than 20 below the
     * dad's and her blue more than 20 above it.
     */
    private static final int MOM_SKIN = Color.rgb(150, 200, 230);
    private BabyPredictActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BabyPredictActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * The first getNextStartedActivity takes the camera intent started during setup and answers it
     * with the dad's photo. The second takes the next queued intent, which is answered with the
     * mom's photo. Each bitmap is stored right before the result it belongs to.
     */
    private void takePhotos(Bitmap dad, Bitmap mom) {
        AppDataStore.getInstance().setBitmap(dad);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        AppDataStore.getInstance().setBitmap(mom);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    @Test
    public void twoFacesMakeASonAndADaughter() {
        takePhotos(Faces.draw(DAD_SKIN, 0, false), Faces.draw(MOM_SKIN, 0, true));
        // The result intent appears some time after the second result, so the test waits with
        // peek, which leaves the intent queued for getNextStartedActivity.
        Faces.await(() -> shadow.peekNextStartedActivity() != null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultBabyActivity.class.getName(), result.getComponent().getClassName());
        // Both children arrive as JPEG bytes in the img_son and img_daughter extras; cheek reads
        // one pixel from each.
        int son = cheek(result.getByteArrayExtra("img_son")), daughter = cheek(result.getByteArrayExtra("img_daughter"));
        assertNotEquals(son, daughter);
        for (int child : new int[]{son, daughter}) {
            // Each child's cheek must blend the parents: its red and its blue must each lie more
            // than 10 inside the range between the dad's and the mom's values.
            assertTrue(Color.red(child) < Color.red(DAD_SKIN) - 10 && Color.red(child) > Color.red(MOM_SKIN) + 10);
            assertTrue(Color.blue(child) > Color.blue(DAD_SKIN) + 10 && Color.blue(child) < Color.blue(MOM_SKIN) - 10);
        }
        // The son is expected to be redder than the daughter, that is, closer to the dad's red.
        assertTrue(Color.red(son) > Color.red(daughter));
    }

    private static int cheek(byte[] jpeg) {
        // Decodes the JPEG and samples (80, 140), a point the test expects inside the child's
        // face.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(80, 140);
    }

    @Test
    public void dadWithoutFaceStopsTheChain() {
        takePhotos(Faces.plain(), Faces.draw(MOM_SKIN, 0, false));
        String noFace = activity.getString(R.string.no_face_detect);
        // The no-face text must appear in tvDadText, which must be visible, and in the newest
        // SweetAlertDialog.
        Faces.await(() -> ((TextView) activity.findViewById(R.id.tvDadText)).getText().toString().equals(noFace));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvDadText).getVisibility());
        assertEquals(noFace, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // With the dad's face missing, no further activity, in particular no result screen, may
        // have been started.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cancelledCameraClosesTheScreen() {
        // Cancelling the first camera intent, before any photo is taken, must finish the activity.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landmarksOfDifferentLengthsGiveAnError() {
        List<String> errors = new ArrayList<>();
        Bitmap face = Faces.plain();
        // An empty list against 42 null entries. The lengths differ, so match must report an error
        // instead of matching.
        LandmarkMatcher.match(face, new ArrayList<>(), face, Collections.nCopies(42, null), new LandmarkMatcher.Listener() {
            @Override
            public void onMatched(Bitmap sonBitmap, Bitmap daughterBitmap) {
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }

            @Override
            public void onComplete() {
            }
        });
        // Waits until the listener has reported one error; the test does not assume the listener
        // runs before match returns.
        Faces.await(() -> errors.size() == 1);
    }
}
