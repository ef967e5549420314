/*
 * Runs the beauty analysis screen on drawn faces. analyze builds a new activity, stores the photo
 * in AppDataStore and answers the activity's camera intent. figures then waits for the beauty
 * text, reads every figure the screen shows, and checks ranges and the rating along the way. The
 * tests compare these lists across repeat runs and for a changed face, save the last screen as a
 * PNG, and check the no-face dialog for a plain photo.
 */
package com.solvenor.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvenor.faceaging.Faces;
import com.solvenor.faceaging.detection.AppDataStore;
import com.solvenor.faceaging.wiget.IndexView;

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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifulAnalysisActivityTest {
    private BeautifulAnalysisActivity activity;

    @Before
    public void setUp() {
        // Only permissions are set here; analyze builds the activity anew, so every analysis runs
        // on a fresh screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void analyze(Bitmap photo) {
        activity = Robolectric.buildActivity(BeautifulAnalysisActivity.class).setup().get();
        AppDataStore.getInstance().setBitmap(photo);
        // The result goes to the camera intent the new activity started during setup, with no
        // data; the photo reaches the activity only through AppDataStore.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /** The figures shown, once they are: beauty, skin, expression percent, the six indices, the expression. */
    private List<Object> figures(Bitmap photo) {
        analyze(photo);
        TextView beauty = activity.findViewById(R.id.tvBeautyIndex);
        // The test takes a non-empty beauty text as the sign that all figures have been filled in.
        Faces.await(() -> beauty.getText().length() > 0);
        List<Object> figures = new ArrayList<>();
        figures.add(Integer.parseInt(beauty.getText().toString()));
        for (int id : new int[]{R.id.tvSkinPercent, R.id.tvExpressionPercent}) {
            // Percent texts such as "64%" are parsed as 64 once the sign is removed.
            figures.add(Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString().replace("%", "")));
        }
        for (int id : new int[]{R.id.indexSkin, R.id.indexExpression, R.id.indexHealth, R.id.indexLove, R.id.indexWork, R.id.indexFortune}) {
            figures.add(((IndexView) activity.findViewById(id)).getIndex());
        }
        // Every number read must lie in 0..100; the whole list is the assertion message, so a
        // failure shows all of the figures.
        for (Object figure : figures) assertTrue(figures.toString(), (int) figure >= 0 && (int) figure <= 100);
        // The star rating must equal the beauty index over 20, within 0.01; a beauty of 85 must
        // give 4.25 stars.
        assertEquals((int) figures.get(0) / 20f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // The expression label is added after the range checks because it is text; it is the last
        // entry, which the smile check compares.
        figures.add(((TextView) activity.findViewById(R.id.tvExpression)).getText().toString());
        return figures;
    }

    @Test
    public void drawnFaceGivesSteadyFiguresAndSmileChangesTheExpression() {
        List<Object> flat = figures(Faces.draw(Faces.SKIN, 0, false));
        // Two runs on the same drawing must give identical lists, so the analysis must not vary
        // between runs.
        assertEquals(flat, figures(Faces.draw(Faces.SKIN, 0, false)));
        List<Object> smiling = figures(Faces.draw(Faces.SKIN, 0, true));
        // The expression label of the drawing made with the third flag set must differ from that
        // of the flat drawing.
        assertNotEquals(flat.get(flat.size() - 1), smiling.get(smiling.size() - 1));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // This clicks save on the last activity built, the one that analysed the smiling drawing.
        activity.findViewById(R.id.imgSave).performClick();
        // Waits until Pictures holds exactly one non-empty file, so the save has finished writing
        // its bytes; any other file already there would keep the count above one.
        Faces.await(() -> pictures.listFiles() != null && pictures.listFiles().length == 1 && pictures.listFiles()[0].length() > 0);
        assertTrue(pictures.listFiles()[0].getName().endsWith(".png"));
    }

    @Test
    public void plainPhotoGivesNoFaceDialog() {
        analyze(Faces.plain());
        String noFace = activity.getString(R.string.no_face_detect);
        Faces.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && noFace.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
    }
}
