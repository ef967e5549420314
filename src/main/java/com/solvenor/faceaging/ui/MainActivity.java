/*
 * Shows the start screen and makes each of four buttons start its feature's activity with a plain
 * Intent that carries no extras.
 */
package com.solvenor.faceaging.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solvenor.faceaging.base.BaseCalligraphyActivity;

import facetechstudio.future.me.R;

/** The start: one entry per feature. */
public class MainActivity extends BaseCalligraphyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.btnAging, AgingShutterActivity.class);
        open(R.id.btnBaby, BabyPredictActivity.class);
        open(R.id.btnBeauty, BeautifulAnalysisActivity.class);
        open(R.id.btnComparison, ComparisonActivity.class);
    }

    private void open(int buttonId, Class<?> activity) {
        // The id must exist in activity_main, or findViewById returns null and the
        // setOnClickListener call throws.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, activity)));
    }
}
