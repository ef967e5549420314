/*
 * Turns two images, each given by a content URI or a bitmap, into JPEG bytes and sends them in one
 * POST to the URL in the comparison_service_url resource. The UTF-8 response body is passed to the
 * callback. A missing image, a non-200 status or an IOException ends in onFailure instead.
 */
package com.solvenor.faceaging.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import facetechstudio.future.me.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts two faces as JPEG to the comparison service (the first image's length as four bytes, then
 * both images) and hands its JSON answer on. Works off the main thread.
 */
public class ComparisonAnalyzer {
    /**
     * Both methods are called on the worker thread, so a UI caller must post back to the main
     * thread itself.
     */
    public interface ComparisonCallback {
        void onResult(String response);

        void onFailure();
    }

    public static void analyze(Context context, String uri1, Bitmap bitmap1, String uri2, Bitmap bitmap2,
                               ComparisonCallback callback) {
        new Thread(() -> {
            try {
                // Both images are encoded before any connection opens, so an unreadable image
                // costs no request.
                byte[] image1 = jpeg(context, uri1, bitmap1), image2 = jpeg(context, uri2, bitmap2);
                if (image1 == null || image2 == null) {
                    callback.onFailure();
                    return;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.comparison_service_url)).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                    // DataOutputStream writes the length big-endian; the second image needs no
                    // length because it runs to the end of the body.
                    out.writeInt(image1.length);
                    out.write(image1);
                    out.write(image2);
                }
                // getResponseCode sends the request and waits for the answer.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onFailure();
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    callback.onResult(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onFailure();
            }
        }).start();
    }

    private static byte[] jpeg(Context context, String uri, Bitmap bitmap) throws IOException {
        // A non-empty URI wins over the bitmap; an undecodable stream yields null and so a
        // failure.
        if (!TextUtils.isEmpty(uri)) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
