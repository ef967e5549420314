/*
 * Offers camera and gallery buttons under the text passed as the "title" extra. It waits for the
 * chosen app's result and then finishes, so the caller always gets a result.
 */
package com.solvenor.faceaging.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.solvenor.faceaging.base.BaseCalligraphyActivity;
import com.solvenor.faceaging.detection.AppDataStore;

import facetechstudio.future.me.R;

/**
 * Takes a photo with the system camera app, leaving its bitmap in AppDataStore, or picks one from
 * the gallery, returned as the "uri" extra with "from_gallery".
 */
public class CameraActivity extends BaseCalligraphyActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btnCamera).setOnClickListener(v ->
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE));
        findViewById(R.id.btnGallery).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK));
        // Cancelled is the default, so leaving with back, or any failure below, reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent ends here, with the cancelled result set in
        // onCreate.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            // Given no output file, the camera app returns a small bitmap as the "data" extra; it
            // is stored for the caller rather than sent back.
            AppDataStore.getInstance().setBitmap(data.getParcelableExtra("data"));
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("from_gallery", true)
                    .putExtra("uri", String.valueOf(data.getData())));
        }
        finish();
    }
}
