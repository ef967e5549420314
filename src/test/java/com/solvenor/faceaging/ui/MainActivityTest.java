/*
 * Finds the launcher activity by asking the package manager for a MAIN/LAUNCHER intent in this
 * app's package, then builds it by reflection, so the test follows the manifest instead of naming
 * a class. It renders the window's decor view into a PNG under target. It then clicks each feature
 * button in turn, checking the button's label and the activity the click starts.
 */
package com.solvenor.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import facetechstudio.future.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the launcher named in the manifest, writes its screen to target/launcher.png, opens each feature. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void launcherOpensEachFeature() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws IndexOutOfBoundsException if the package
        // declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the named class is not an Activity, which
        // buildActivity requires.
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass).setup().get();

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the directory the tests run in; the target folder must already
        // exist, or FileOutputStream fails.
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen written to " + png);

        int[] buttons = {R.id.btnAging, R.id.btnBaby, R.id.btnBeauty, R.id.btnComparison};
        String[] labels = {"Face aging", "Baby prediction", "Beauty analysis", "Face comparison"};
        Class<?>[] screens = {AgingShutterActivity.class, BabyPredictActivity.class, BeautifulAnalysisActivity.class, ComparisonActivity.class};
        // The three arrays are matched by index. getNextStartedActivity removes each started
        // intent, so every click is checked only against the intent it started.
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            button.performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
