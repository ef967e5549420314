/*
 * Robolectric tests of CameraActivity's result contract, started with a "title" extra that it
 * shows. The camera button starts an image-capture intent. A successful capture leaves the
 * returned bitmap in AppDataStore and finishes with RESULT_OK and no result intent. The gallery
 * button starts a pick intent and returns the chosen URI as a string with a from_gallery flag. A
 * cancelled capture finishes with RESULT_CANCELED.
 */
package com.solvenor.faceaging.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.solvenor.faceaging.detection.AppDataStore;

import facetechstudio.future.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private CameraActivity start() {
        // setup drives the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("title", "Dad")).setup().get();
    }

    @Test
    public void cameraLeavesItsBitmapInAppDataStore() {
        CameraActivity activity = start();
        assertEquals("Dad", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        activity.findViewById(R.id.btnCamera).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the intent instead of opening a camera, so the test reads it back
        // and answers it itself.
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // receiveResult delivers the result to the activity's result handling as if the capture
        // had happened, with the thumbnail in the "data" extra.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The camera path hands back its photo through AppDataStore, not through the result
        // intent.
        assertNull(shadow.getResultIntent());
        // assertSame checks that the store holds the very bitmap instance from the result.
        assertSame(photo, AppDataStore.getInstance().getBitmap());
    }

    @Test
    public void galleryReturnsTheUri() {
        CameraActivity activity = start();
        activity.findViewById(R.id.btnGallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Unlike the camera path, the gallery path returns its data in the result intent, keyed
        // "uri" and "from_gallery".
        assertTrue(shadow.getResultIntent().getBooleanExtra("from_gallery", false));
        assertEquals("content://media/1", shadow.getResultIntent().getStringExtra("uri"));
    }

    @Test
    public void cancelGivesCanceled() {
        CameraActivity activity = start();
        activity.findViewById(R.id.btnCamera).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The cancelled result carries no data intent, and the activity must still finish.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
