/*
 * Starts the launcher activity as a home screen would and checks the home rows. The launcher
 * intent is resolved through the package manager, and the activity is built and set up. The test
 * then polls for the battery safety page under local_res before reading the texts. Tapping Product
 * safety must start the product safety action, with the unpacked folder in the path extra.
 */
package com.coloros.operationManual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManualHomeTest {

    /**
     * Clears process-wide singletons so an earlier test's state does not carry into this start.
     */
    @org.junit.Before
    public void freshProcess() throws Exception {
        Screens.freshProcess();
    }

    @Test
    public void launcherShowsManualHomeRowsAndUnpacksTheManual() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first launcher match; with none, get(0) throws and the test fails here.
        ResolveInfo home = launchers.get(0);
        intent.setComponent(new ComponentName(app.getPackageName(), home.activityInfo.name));
        Activity activity = Robolectric.buildActivity(
                Class.forName(home.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Polls up to 30 times at 100 ms, about three seconds, since the page may appear only
        // after setup returns.
        for (int i = 0; i < 30 && !new File(app.getFilesDir() + "local_res/chinese/product_safety/safety/Battery safety.html").exists(); i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(List.of("User manual", "Product safety", "After-sales service", "Quick guide")));
        assertTrue(new File(app.getFilesDir() + "local_res/chinese/product_safety/safety/Battery safety.html").exists());

        Screens.click(activity.getWindow().getDecorView(), "Product safety");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.coloros.operationManual.ProductSafeActivity", started.getAction());
        assertEquals(app.getFilesDir() + "local_res/chinese/product_safety", started.getStringExtra("path"));
    }
}
