/*
 * Drives the feedback-and-tips settings and privacy screens under Robolectric, starting each with
 * the intent its caller uses and then answering the statement through Screens.agreeStatement. Most
 * tests go through open and tap. open builds the full class name from the SCREENS prefix. tap
 * waits out a half-second repeat guard, clicks a row, then drains the main looper so the click's
 * work has run before the assertions. The checks cover a system setting written by a switch, a
 * shared preference that hides a home tab, the task and user data cleared on withdrawal, a file
 * written to the public Documents folder, and how the two web pages handle links.
 */
package com.coloros.operationManual.feedbackandtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.coloros.operationManual.Screens;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings and privacy screens, each started the way its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Package prefix joined with a simple activity name, e.g. SCREENS + "SettingActivity", to give
     * the full class name that setClassName needs.
     */
    private static final String SCREENS = "com.coloros.operationManual.feedbackandtips.view.activity.";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The explicit intent the app's jumps send, behind the statement the user agrees to. */
    private Activity open(String screen) throws Exception {
        Activity activity = Screens.start(new Intent().setClassName(app, SCREENS + screen));
        // Agreeing after the start answers the statement the screen puts up, so the returned
        // screen's rows can be read and tapped.
        Screens.agreeStatement();
        return activity;
    }

    /** Taps one of the rows that ignore a second tap within half a second. */
    private static boolean tap(View root, String text) throws Exception {
        // Sleeping 500 ms first puts every tap outside the half-second window of the one before,
        // so a second tap in the same test is not ignored.
        Thread.sleep(500);
        boolean tapped = Screens.click(root, text);
        // Running queued main-thread work lets the click's effects, such as a setting write or a
        // new dialog, land before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return tapped;
    }

    @Test
    public void settingsStoreTheLimitSwitchAndOpenTheFunctions() throws Exception {
        // The decor view is the window's root, so Screens.texts and tap search every row on the
        // screen.
        View root = open("SettingActivity").getWindow().getDecorView();
        // containsAll ignores order and extra rows; only the presence of these labels is required.
        assertTrue(Screens.texts(root).containsAll(List.of("Settings", "Limit services", "Functions", "Version", "1.0",
                "Collected personal information", "Privacy")));
        assertTrue(tap(root, "Limit services"));
        // The default of 0 passed to getInt means the assertion fails unless the tap actually
        // wrote 1 under limit_service_toggle in Settings.System.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "limit_service_toggle", 0));
        assertTrue(tap(root, "Functions"));
        // The Functions row must start FunctionsActivity in the same package.
        assertEquals(SCREENS + "FunctionsActivity", Screens.next().getComponent().getClassName());
    }

    @Test
    public void turningCreatorsOffHidesItsTabOnTheHome() throws Exception {
        Process server = Screens.startServer();
        // The finally block stops the server process and clears the operationManual.server
        // property, so neither outlives this test even when an assertion fails.
        try {
            turnCreatorsOff();
        } finally {
            server.destroy();
            System.clearProperty("operationManual.server");
        }
    }

    private void turnCreatorsOff() throws Exception {
        // Started the way a launcher starts it, with MAIN and LAUNCHER, while the creators
        // preference is still unset.
        Activity home = Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, SCREENS + "MainActivity")));
        Screens.agreeStatement();
        // The tab is present before the change, which shows that its later absence comes from the
        // toggle.
        assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("Creators"));

        Activity functions = Screens.start(new Intent().setClassName(app, SCREENS + "FunctionsActivity"));
        assertTrue(tap(functions.getWindow().getDecorView(), "Creators"));
        // Tapping the Creators row does not switch it off at once; it opens a confirmation dialog,
        // read here as the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("Turn off Creators? Its tab is hidden."));
        assertTrue(tap(confirm.getWindow().getDecorView(), "Turn off"));
        // With true as the default, an unset creators key would read as on, so false proves the
        // confirmation wrote the value.
        assertFalse(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("creators", true));
        // The same home activity, still open and not restarted, must have dropped the tab.
        assertFalse(Screens.texts(home.getWindow().getDecorView()).contains("Creators"));
    }

    @Test
    public void withdrawingConsentClearsTheDataAndTheStatementShowsAgain() throws Exception {
        View root = open("SettingPrivacyListActivity").getWindow().getDecorView();
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // The ActivityManager shadow is given one app task, so exiting on withdrawal has a task to
        // finish and remove.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(activityManager).setAppTasks(List.of(task));

        assertTrue(tap(root, "Withdraw consent"));
        // Withdraw consent asks again in a dialog, and only its Withdraw and exit button goes on.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Withdraw and exit"));
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        // Both results are recorded by the shadows: the task finished and removed, and the
        // application user data cleared.
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());

        // With the consent gone after the clear, a newly started screen puts the statement up
        // again, and agreeStatement answers it.
        Screens.start(new Intent().setClassName(app, SCREENS + "SettingActivity"));
        Screens.agreeStatement();
    }

    @Test
    public void infoProtectionPageSavesItsTextToDocuments() throws Exception {
        TextView save = open("PrivacyProtectDetailActivity").findViewById(com.coloros.operationManual.R.id.Y0);
        assertEquals("You can save this statement as a text file in your Documents folder.", save.getText().toString());
        Spanned text = (Spanned) save.getText();
        // The first ClickableSpan in the hint is the save link; calling its onClick directly acts
        // like a tap on that span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(save);

        // The expected file name joins the statement title and version 1.0.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "Feedback and tips privacy statement-1.0.txt");
        // The save finishes asynchronously, so the loop polls up to 50 times at 100 ms (about 5
        // seconds), idling the looper each round, until a toast appears.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Saved to Documents", ShadowToast.getTextOfLatestToast());
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file begins with the title line, followed by the statement body.
        assertTrue(saved.startsWith("Feedback and tips privacy statement\nPrivacy statement of Feedback and tips"));
        assertTrue(saved.contains("1. What we collect. Each item is named in the list of collected personal information."));
        // The save hint itself is kept out of the saved file.
        assertFalse(saved.contains("save this statement"));
    }

    @Test
    public void collectedInformationRowsShowEachValueUnderItsLabel() throws Exception {
        List<String> texts = Screens.texts(open("PersonalInfoListActivity").getWindow().getDecorView());
        assertTrue(texts.contains("Personal information collected by Feedback and tips, version 1.0"));
        // One row joins scenario, purpose, method and information with newlines, each value
        // following its label.
        assertTrue(texts.contains("Scenario: Tips and answers\nPurpose: Show the tips and answers that fit your device\n"
                + "Method: Read from the system when a page loads\nInformation: Device model, OS version, app version"));
    }

    @Test
    public void policyPageLoadsItsUrlBeforeConsentAndHandsOtherLinksOn() throws Exception {
        String url = "https://support.vendor.example/cn/privacy-detail/";
        // Started by the WEB_VIEW action limited to this package, with url and title extras and
        // without agreeStatement.
        Activity policy = Screens.start(new Intent("com.oplus.operationManual.WEB_VIEW").setPackage(app.getPackageName())
                .putExtra("url", url).putExtra("title", "Privacy policy"));
        // A null latest dialog means no dialog at all was shown, so this page opens before
        // consent.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Privacy policy", policy.getTitle().toString());
        WebView web = policy.findViewById(com.coloros.operationManual.R.id.fb_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // true means the WebView client takes the mailto link itself instead of loading it in the
        // page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:privacy@vendor.example"));
        Intent mail = Screens.next();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The link is handed on as a VIEW intent carrying the same data string.
        assertEquals("mailto:privacy@vendor.example", mail.getDataString());
    }

    @Test
    public void statementWebPageLoadsItsDataAndKeepsLinksOnThePage() throws Exception {
        String url = "https://support.vendor.example/cn/privacy-detail/";
        // This page gets its URL as the intent's data rather than as an extra.
        Activity activity = Screens.start(new Intent().setClassName(app, SCREENS + "StatementWebActivity").setData(android.net.Uri.parse(url)));
        Screens.agreeStatement();
        WebView web = activity.findViewById(com.coloros.operationManual.R.id.fb_webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        // The client claims the other link, yet the last loaded URL stays the original, so the
        // view remains on its own page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reminderPageClosesTheAppOnBack() throws Exception {
        Activity reminder = Screens.start(new Intent().setClassName(app, SCREENS + "ReminderActivity"));
        assertTrue(Screens.texts(reminder.getWindow().getDecorView()).contains("Not available in your region"));
        // Back must finish and remove the app task the shadow holds, closing the whole app rather
        // than only this screen.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        reminder.onBackPressed();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }
}
