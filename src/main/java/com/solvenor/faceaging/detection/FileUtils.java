/*
 * Names the files that screenshots are saved to: a new public picture for each save, or one reused
 * cache file for sharing.
 */
package com.solvenor.faceaging.detection;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** A new PNG file in the pictures folder of external storage. */
    public static File newImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp keeps names apart unless two saves land in the same
        // millisecond.
        return new File(dir, "face_" + System.currentTimeMillis() + ".png");
    }

    /** The file that each share overwrites, under the app's cache. */
    public static File newShareFile(Context context) {
        return new File(context.getCacheDir(), "share.png");
    }
}
