package com.solvenor.faceaging.detection;

import android.content.Context;
import android.graphics.Bitmap;

public class ComparisonAnalyzer {
    public interface ComparisonCallback {
        void onResult(String response);

        void onFailure();
    }

    public static void analyze(Context context, String uri1, Bitmap bitmap1, String uri2, Bitmap bitmap2,
                               ComparisonCallback callback) {
        callback.onFailure();
    }
}
