/*
 * Exercises the face comparison screen against ComparisonServer, a local HttpServer started on
 * port 8088 before every test and stopped after it. compare answers the activity's two camera
 * intents with photos from AppDataStore, reads the confidence the server last sent, and waits for
 * the same number on screen. The other tests check the alert text for a faceless image, a stopped
 * server and unloadable gallery images. They also check the saved PNG and the share intent, and a
 * direct compareFaces call with no images.
 */
package com.solvenor.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.solvenor.faceaging.Faces;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.detection.ComparisonAnalyzer;
import com.solvenor.faceaging.models.FaceComparison;
import com.sun.net.httpserver.HttpServer;

import comparison.ComparisonServer;

import facetechstudio.future.me.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComparisonActivityTest {
    private HttpServer server;
    private ComparisonActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so serviceDownGivesError can stop its own server without
        // affecting the others.
        server = ComparisonServer.start(8088);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ComparisonActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @After
    public void tearDown() {
        // stop(0) ends the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Gives both camera results, then returns the percent shown once the ring has been set. */
    private int compare(Bitmap first, Bitmap second) {
        AppDataStore.getInstance().setBitmap(first);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        AppDataStore.getInstance().setBitmap(second);
        // Cleared right before the second result, so the wait below can only be ended by the
        // answer to this comparison, not by one left from an earlier call.
        ComparisonServer.lastAnswer = null;
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        Faces.await(() -> ComparisonServer.lastAnswer != null);
        // The server's JSON answer is read into FaceComparison. intValue truncates, so a
        // confidence of 72.9 must appear on screen as "72%".
        int confidence = new Gson().fromJson(ComparisonServer.lastAnswer, FaceComparison.class).getConfidence().intValue();
        TextView percent = activity.findViewById(R.id.tvPercent);
        Faces.await(() -> percent.getText().toString().equals(confidence + "%"));
        return confidence;
    }

    private String awaitAlert() {
        // Waits for an androidx AlertDialog, not a SweetAlertDialog, and returns the text of its
        // android.R.id.message view.
        Faces.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void sameFaceMatchesBetterThanDifferentFaces() {
        int same = compare(Faces.draw(Faces.SKIN, 0, false), Faces.draw(Faces.SKIN, 0, false));
        // The first activity's two camera intents are used up, so the second comparison needs a
        // fresh activity and shadow.
        activity = Robolectric.buildActivity(ComparisonActivity.class).setup().get();
        shadow = shadowOf(activity);
        // The second photo is drawn in another skin colour with the third flag set, and it must
        // score strictly lower than two identical drawings did.
        int different = compare(Faces.draw(Faces.SKIN, 0, false), Faces.draw(0xFF96C8E6, 0, true));
        assertTrue(same + " vs " + different, same > different);
    }

    @Test
    public void plainSecondImageGivesSecondNoFace() {
        AppDataStore.getInstance().setBitmap(Faces.draw(Faces.SKIN, 0, false));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        // A face first and a faceless image second must produce the second-no-face alert.
        AppDataStore.getInstance().setBitmap(Faces.plain());
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.second_no_face), awaitAlert());
    }

    @Test
    public void serviceDownGivesError() {
        // Stopped before any request is made. Both results reuse the same stored face, so the
        // unreachable service is the only thing that can fail and the generic error alert must
        // appear.
        server.stop(0);
        AppDataStore.getInstance().setBitmap(Faces.draw(Faces.SKIN, 0, false));
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.error_occur), awaitAlert());
    }

    @Test
    public void unloadableGalleryImageGivesError() {
        // A gallery result that points at a file that does not exist; a null entry below sends a
        // result with no data Intent, as the camera results elsewhere do.
        Intent bad = new Intent().putExtra("from_gallery", true).putExtra("uri", "file:///nowhere/missing.png");
        AppDataStore.getInstance().setBitmap(Faces.draw(Faces.SKIN, 0, false));
        // Tried with both images bad, with only the second bad, and with only the first bad; each
        // case must give error_occur.
        for (Intent[] results : new Intent[][]{{bad, bad}, {null, bad}, {bad, null}}) {
            // Clears Robolectric's record of dialogs, so the previous round's alert cannot end
            // this round's wait.
            ShadowDialog.reset();
            activity = Robolectric.buildActivity(ComparisonActivity.class).setup().get();
            shadow = shadowOf(activity);
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, results[0]);
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, results[1]);
            assertEquals(activity.getString(R.string.error_occur), awaitAlert());
        }
    }

    @Test
    public void saveWritesAPngAndShareOpensShareActivity() {
        compare(Faces.draw(Faces.SKIN, 0, false), Faces.draw(Faces.SKIN, 0, true));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        activity.findViewById(R.id.imgSave).performClick();
        // The first wait sees the PNG land in Pictures; the second waits for a showing dialog
        // before the file is decoded.
        Faces.await(() -> pictures.listFiles() != null && pictures.listFiles().length == 1 && pictures.listFiles()[0].length() > 0);
        Faces.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Bitmap saved = BitmapFactory.decodeFile(pictures.listFiles()[0].getPath());
        // The saved picture must have exactly the size of clMain, so it is a capture of that
        // layout and not of the whole window.
        assertEquals(activity.findViewById(R.id.clMain).getWidth(), saved.getWidth());
        assertEquals(activity.findViewById(R.id.clMain).getHeight(), saved.getHeight());
        activity.findViewById(R.id.imgShare).performClick();
        Faces.await(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // image_path must name a file that exists when the share intent is read.
        assertTrue(new File(share.getStringExtra("image_path")).isFile());
    }

    @Test
    public void noImageGivesFailure() {
        // A one-element array, so the anonymous callback can set a flag through a local that stays
        // effectively final.
        boolean[] failed = {false};
        // Empty paths and null bitmaps. The assertion follows the call with no wait, so
        // compareFaces must call onFailure before it returns.
        activity.compareFaces(activity, "", null, "", null, new ComparisonAnalyzer.ComparisonCallback() {
            @Override
            public void onResult(String response) {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}
