/*
 * Loads the file named by the required "image_path" extra into an image view. The share button
 * exposes that file through a FileProvider content URI and offers it to other apps through a
 * chooser.
 */
package com.solvenor.faceaging.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.solvenor.faceaging.base.BaseCalligraphyActivity;

import facetechstudio.future.me.R;

import java.io.File;

/** Shows the image at the "image_path" extra and sends it to another app. */
public class ShareActivity extends BaseCalligraphyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present, because the File constructor throws NullPointerException on a
        // null path.
        File file = new File(getIntent().getStringExtra("image_path"));
        ((ImageView) findViewById(R.id.imgShareImage)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            // The authority must match a provider declared as package name plus ".fileprovider",
            // and the file must sit under that provider's paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // The read-URI flag grants the receiving app temporary access to the content URI,
            // which it couldn't open otherwise.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
    }
}
