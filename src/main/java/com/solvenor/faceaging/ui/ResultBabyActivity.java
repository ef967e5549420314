/*
 * Fills four image views. The son and daughter images arrive as encoded byte arrays in the
 * launching intent's extras. The parents' faces are bitmaps read from AppDataStore under
 * BabyPredictActivity's keys, so they must be stored before this screen starts.
 */
package com.solvenor.faceaging.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.solvenor.faceaging.base.BaseCalligraphyActivity;
import com.solvenor.faceaging.detection.AppDataStore;

import facetechstudio.future.me.R;

/** Shows the predicted son and daughter beside the two parents' faces. */
public class ResultBabyActivity extends BaseCalligraphyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_baby);
        show(R.id.imgSon, decode("img_son"));
        show(R.id.imgDaughter, decode("img_daughter"));
        show(R.id.imgDad, AppDataStore.getInstance().get(BabyPredictActivity.FACE_DAD_KEY));
        show(R.id.imgMom, AppDataStore.getInstance().get(BabyPredictActivity.FACE_MOM_KEY));
    }

    private Bitmap decode(String extra) {
        byte[] bytes = getIntent().getByteArrayExtra(extra);
        // A missing extra leaves the view empty rather than failing; decodeByteArray also returns
        // null for bytes it cannot decode.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A null bitmap clears whatever the view was showing.
     */
    private void show(int viewId, Bitmap bitmap) {
        ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
    }
}
