/*
 * Drives the main screen's Creators tab under Robolectric against a server process that is started
 * fresh for each test, covering the hub's tabs, the event list, the sign-in and consent flow of My
 * co-create, and the tasting actions. Every test opens the tab through creatorsTab and then polls
 * the on-screen texts with waitFor, because the content only shows up after main-looper work has
 * run. Navigation is checked by emptying Screens.next() before a click and reading the single
 * intent that follows it. The setup and teardown methods share server and base, and teardown
 * clears both system properties the tests may set.
 */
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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The creators hub as the FT main screen's Creators tab: event center, tasting and my co-create on the creators API. */
@RunWith(RobolectricTestRunner.class)
public class CreatorsHubTest {
    /**
     * Server for the current test; stopServer destroys it after each test.
     */
    private Process server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // Read after the server has started; expected page URLs are this base plus a hash route,
        // e.g. base + "/#/activityDetail?activityId=2".
        base = System.getProperty("operationManual.server");
    }

    @After
    public void stopServer() {
        server.destroy();
        System.clearProperty("operationManual.server");
        // Only the tasting test sets the brand property; clearing it here keeps it from reaching
        // later tests.
        System.clearProperty("ro.oplus.image.system_ext.brand");
    }

    /**
     * Resolves MainActivity by name, builds it with a launcher intent so it starts as if from the
     * home screen, accepts the statement, then selects the Creators tab; the assert fails if no
     * "Creators" view could be clicked.
     */
    private Activity creatorsTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        Screens.agreeStatement();
        assertTrue(click(activity.getWindow().getDecorView(), "Creators"));
        return activity;
    }

    /**
     * Polls at most 60 rounds of 100 ms, about 6 s in total, and returns the last rows whether or
     * not the text appeared, so callers make their own assertions and some only use it to wait.
     */
    private static List<String> waitFor(Activity activity, String text) throws Exception {
        List<String> rows = texts(activity.getWindow().getDecorView());
        for (int i = 0; i < 60 && !rows.contains(text); i++) {
            // Runs queued main-thread work so that loaded data reaches the views before they are
            // read again.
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
        // The row list is the failure message, so a failure shows what was actually on screen.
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
        // This server activity must be left out of the list.
        assertFalse(rows.toString(), rows.contains("Old launcher test"));

        // Discards queued intents so the next() after the click returns the one the click started.
        while (next() != null) { }
        assertTrue(click(activity.getWindow().getDecorView(), "Camera survey"));
        Intent page = next();
        assertEquals("com.oplus.operationManual.dorbeFen.WEB_PAGE", page.getAction());
        // Camera survey's page carries activityId=2 in its hash route.
        assertEquals(base + "/#/activityDetail?activityId=2", page.getDataString());
    }

    @Test
    public void myCoCreateSignsInOnTapAsksConsentShowsTheListAndReturnsToThePromptOnLogout() throws Exception {
        Activity activity = creatorsTab();
        View page = activity.getWindow().getDecorView();
        assertTrue(click(page, "My co-create"));
        assertTrue(waitFor(activity, "Sign in to see your co-creation").contains("Sign in"));

        assertTrue(click(page, "Sign in"));
        // The result is ignored; this call only waits for the authorize state to render.
        waitFor(activity, "Authorize co-creation");
        // The latest dialog is the consent shown after Sign in; Cancel must leave the Authorize
        // button on the page.
        Dialog consent = ShadowDialog.getLatestDialog();
        List<String> dialog = texts(consent.getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("By continuing you agree to the Registration Agreement and the Privacy Policy."));
        assertTrue(click(consent.getWindow().getDecorView(), "Cancel"));
        assertTrue(waitFor(activity, "Authorize co-creation").contains("Authorize"));

        assertTrue(click(page, "Authorize"));
        // This time the consent is accepted, after which the list loads each activity with its
        // state.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree"));
        List<String> rows = waitFor(activity, "Camera survey");
        assertTrue(rows.toString(), rows.containsAll(List.of("OS beta test", "Passed", "Camera survey", "Reviewing", "1")));
        // The account text varies, so only its prefix is checked.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Account: ")));

        while (next() != null) { }
        assertTrue(click(page, "Create"));
        assertEquals(base + "/#/participateActive", next().getDataString());

        // Tapping "Local user" signs out: the prompt returns and the list rows are gone.
        assertTrue(click(page, "Local user"));
        rows = waitFor(activity, "Sign in to see your co-creation");
        assertTrue(rows.toString(), rows.contains("Sign in") && !rows.contains("Camera survey"));
    }

    @Test
    public void tastingActionsFollowTheRecruitStateTheOtaAppWrote() throws Exception {
        System.setProperty("ro.oplus.image.system_ext.brand", "acme");
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Written to Settings.Secure before the activity is built; with recruitState 1 the page
        // shows Update and Beta recruitment.
        Settings.Secure.putString(settings, "newVersionTaste", "{\"recruitState\":1}");
        Activity activity = creatorsTab();
        View page = activity.getWindow().getDecorView();
        assertTrue(click(page, "Tasting"));
        List<String> rows = waitFor(activity, "Apply to be a taster");
        assertTrue(rows.toString(), rows.containsAll(List.of("Complete your device information", "Update", "Beta recruitment")));

        while (next() != null) { }
        assertTrue(click(page, "Update"));
        Intent ota = next();
        assertEquals("oplus.intent.action.ota_appointment", ota.getAction());
        // Both buttons send the OTA appointment action, and Update also targets the OTA package.
        assertEquals("com.oplus.ota", ota.getPackage());
        assertTrue(click(page, "Beta recruitment"));
        assertEquals("oplus.intent.action.ota_appointment", next().getAction());
        assertTrue(click(page, "Tasting community"));
        Intent community = next();
        assertEquals("com.oppo.store", community.getPackage());
        assertEquals("oppostore://www.opposhop.cn/app/community/circle/detail?circle_id=1", community.getDataString());
        assertTrue(click(page, "What testers found this month"));
        assertEquals(base + "/#/tastingDetail?id=11", next().getDataString());

        // A publicBeta value with recruitState 5 replaces Update with Download and supplies the
        // title and activity id 77 that the page uses.
        Settings.Secure.putString(settings, "publicBeta", "{\"recruitTitle\":\"Public beta taster\",\"recruitActivityID\":\"77\",\"recruitState\":5}");
        // A new activity is built with the same intent, and the tab is reopened on it to show the
        // new value.
        activity = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get();
        assertTrue(click(activity.getWindow().getDecorView(), "Creators"));
        assertTrue(click(activity.getWindow().getDecorView(), "Tasting"));
        rows = waitFor(activity, "Public beta taster");
        assertTrue(rows.toString(), rows.contains("Download") && !rows.contains("Update"));
        assertTrue(click(activity.getWindow().getDecorView(), "Download"));
        Intent download = next();
        assertEquals("com.oplus.operationManual.dorbeFen.WEB_PAGE", download.getAction());
        // recruitActivityID 77 ends up as the id in the tasting route.
        assertEquals(base + "/#/tasting?id=77", download.getDataString());
    }
}
