package com.coloros.operationManual.dorbefen;

import com.coloros.operationManual.Screens;
import static com.coloros.operationManual.Screens.click;
import static com.coloros.operationManual.Screens.next;
import static com.coloros.operationManual.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C1/C2: the creators hub as the FT main screen's Creators tab, and its event center on the creators API. */
@RunWith(RobolectricTestRunner.class)
public class CreatorsHubTest {
    private Process server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        base = System.getProperty("operationManual.server");
    }

    @After
    public void stopServer() {
        server.destroy();
        System.clearProperty("operationManual.server");
    }

    private Activity creatorsTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        Screens.agreeStatement();
        assertTrue(click(activity.getWindow().getDecorView(), "Creators"));
        return activity;
    }

    private static List<String> waitFor(Activity activity, String text) throws Exception {
        List<String> rows = texts(activity.getWindow().getDecorView());
        for (int i = 0; i < 60 && !rows.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            rows = texts(activity.getWindow().getDecorView());
        }
        return rows;
    }

    @Test
    public void creatorsTabShowsTheHubTabsTastingNewsAndMyCoCreateAsksToSignIn() throws Exception {
        Activity activity = creatorsTab();
        List<String> rows = waitFor(activity, "My co-create");
        assertTrue(rows.toString(), rows.containsAll(List.of("Tasting", "Event center", "My co-create")));

        assertTrue(click(activity.getWindow().getDecorView(), "Tasting"));
        rows = waitFor(activity, "What testers found this month");
        assertTrue(rows.toString(), rows.contains("What testers found this month"));

        assertTrue(click(activity.getWindow().getDecorView(), "My co-create"));
        assertTrue(waitFor(activity, "Sign in to see your co-creation").contains("Sign in"));
    }

    @Test
    public void eventCenterShowsServerActivitiesAndOpensTheirPage() throws Exception {
        Activity activity = creatorsTab();
        List<String> rows = waitFor(activity, "Camera survey");
        assertTrue(rows.toString(), rows.containsAll(List.of("OS beta test", "Camera survey", "2024/01/01-2099/12/31")));
        assertFalse(rows.toString(), rows.contains("Old launcher test"));

        while (next() != null) { }
        assertTrue(click(activity.getWindow().getDecorView(), "Camera survey"));
        Intent page = next();
        assertEquals("com.oplus.operationManual.dorbeFen.WEB_PAGE", page.getAction());
        assertEquals(base + "/#/activityDetail?activityId=2", page.getDataString());
    }
}
