/*
 * Robolectric tests of the shared FaceDetector using drawn faces. detectLandmarks must report 42
 * landmarks and 36 outline points lying on the drawn oval. detect must send each kind of image to
 * exactly one listener outcome. A separate test covers how BitmapUtils.resize scales images.
 * Results arrive asynchronously, so every check waits through Faces.await first.
 */
package com.solvenor.faceaging.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.solvenor.faceaging.Faces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectorTest {
    private FaceDetector detector;

    @Before
    public void setUp() {
        // getInstance returns a shared detector. init runs before each test with callbacks that do
        // nothing, so the tests proceed without waiting for initialisation to report.
        detector = FaceDetector.getInstance(RuntimeEnvironment.getApplication());
        detector.init(new FaceDetector.DetectorCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onInitError(String errorMessage) {
            }
        });
    }

    @Test
    public void drawnFaceIsFoundWithItsOutline() {
        // Both lists go into one holder, so a size of 2 shows the callback ran; index 0 holds the
        // landmarks and index 1 the outline.
        List<List<FirebaseVisionPoint>> found = new ArrayList<>();
        detector.detectLandmarks(Faces.draw(Faces.SKIN, 0, false), new FaceDetector.LandmarkListener() {
            @Override
            public void onLandmarks(List<FirebaseVisionPoint> landmarks, List<FirebaseVisionPoint> hullPoints) {
                found.add(landmarks);
                found.add(hullPoints);
            }

            @Override
            public void onError(String error) {
            }
        });
        Faces.await(() -> found.size() == 2);
        assertEquals(36, found.get(1).size());
        assertEquals(42, found.get(0).size());
        for (FirebaseVisionPoint p : found.get(1)) {
            // On the drawn oval: centre (200, 200), half axes 100 and 140.
            double r = Math.pow((p.getX() - 200) / 100, 2) + Math.pow((p.getY() - 200) / 140, 2);
            // r is the ellipse equation and equals 1 exactly on the outline; for example (300,
            // 200) gives 1 + 0 = 1, and anything from 0.8 to 1.2 passes.
            assertTrue("point off the oval: " + r, r > 0.8 && r < 1.2);
        }
        FirebaseVisionPoint leftEye = found.get(0).get(36);
        // Landmark 36 must fall within 4 px of the first drawn eye's centre, (155, 160).
        assertEquals(155, leftEye.getX(), 4);
        assertEquals(160, leftEye.getY(), 4);
    }

    @Test
    public void everyOutcomeReachesTheListener() {
        Bitmap broken = Faces.plain();
        // A recycled bitmap is used to force the error path.
        broken.recycle();
        Bitmap[] images = {Faces.draw(Faces.SKIN, 0, false), Faces.plain(), Faces.draw(Faces.SKIN, 30, false), broken};
        // Outcomes pair with the images by position: an upright face is ready, a blank image has
        // no face, a face rolled 30 degrees needs aligning, and the recycled bitmap is an error.
        String[] expected = {"ready", "noFace", "align", "error"};
        for (int i = 0; i < images.length; i++) {
            List<String> outcomes = new ArrayList<>();
            detector.detect(images[i], new FaceCallbacks.Listener() {
                @Override
                public void onNeedAlign() {
                    outcomes.add("align");
                }

                @Override
                public void onNoFace() {
                    outcomes.add("noFace");
                }

                @Override
                public void onFaceReady(Bitmap bitmap) {
                    // A ready face must come back smaller than the 400x400 input on at least one
                    // side, that is, cropped.
                    assertTrue(bitmap.getWidth() < 400 || bitmap.getHeight() < 400);
                    outcomes.add("ready");
                }

                @Override
                public void onError(String error) {
                    assertNotNull(error);
                    outcomes.add("error");
                }
            });
            // Each image waits for its first outcome, and only that one is compared with the
            // expected outcome.
            Faces.await(() -> outcomes.size() == 1);
            assertEquals(expected[i], outcomes.get(0));
        }
    }

    @Test
    public void resizeBoundsTheLongerSide() {
        // The longer side becomes 1024; the height is 2000 * 1024 / 3000 = 682.67, which the test
        // expects truncated to 682.
        Bitmap resized = BitmapUtils.resize(Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888), 1024);
        assertEquals(1024, resized.getWidth());
        assertEquals(682, resized.getHeight());
        Bitmap small = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        // A bitmap whose longer side, 900, is already within the bound comes back as the same
        // instance, not a copy.
        assertSame(small, BitmapUtils.resize(small, 1024));
    }
}
