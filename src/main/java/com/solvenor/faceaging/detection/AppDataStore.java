/*
 * Holds one process-wide instance, so whatever one screen stores stays readable by the next until
 * it is replaced.
 */
package com.solvenor.faceaging.detection;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Hands bitmaps and other values from one screen to the next. */
public class AppDataStore {
    private static final AppDataStore INSTANCE = new AppDataStore();
    private final Map<String, Object> values = new HashMap<>();
    /**
     * A single slot: each setBitmap replaces the previous image.
     */
    private Bitmap bitmap;

    public static AppDataStore getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
