/*
 * Exercises the feedback and tips main screen through real intents and reads the results off the
 * view tree. Each test opens the main activity through the local start helper, which agrees to the
 * statement when CommonUtil says it is due, then uses waitFor to idle the main looper until an
 * expected text is on screen. Clicks go through click, which climbs from a matching TextView to
 * its nearest clickable ancestor. Launched screens are read back with started, which drains the
 * application's queue of started activities. Teardown stops any server and clears the
 * server-address property.
 */
package valrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback and tips main screen from its launcher entry and the intents other apps send. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHomeTest {
    private static final String MAIN = "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity";
    /**
     * Null in tests that never start a server; teardown allows for that.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        // serverDownShowsTheLastServerDataElseTheBundledData points this property at a closed
        // port, so it must be cleared before later tests run.
        System.clearProperty("operationManual.server");
    }

    private void startServer() throws Exception {
        server = com.coloros.operationManual.Screens.startServer();
    }

    /** Starts the main screen; on the first start the user agrees to the statement. */
    private static Activity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests search them.
        Activity activity = Robolectric.buildActivity(MainActivityClass(), intent).setup().get();
        // The statement is due only until it has been agreed, so later starts in the same test
        // skip this step.
        if (app.util.CommonUtil.INSTANCE.shouldShowStatement(activity)) com.coloros.operationManual.Screens.agreeStatement();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> MainActivityClass() {
        // The class is looked up by name, and a missing class becomes an assertion failure instead
        // of a checked exception.
        try { return (Class<? extends Activity>) Class.forName(MAIN); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    /**
     * Each of up to 60 rounds idles the looper, collects every shown text into a fresh list and
     * stops once the text is present; otherwise it sleeps 100 ms. The last collected rows are
     * returned even if the text never appeared, so the caller's assertion message shows what was
     * on screen.
     */
    private static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Clearing each round keeps texts from an earlier layout out of the result.
            rows.clear();
            texts(activity.getWindow().getDecorView(), rows);
            if (rows.contains(text)) break;
            Thread.sleep(100);
        }
        return rows;
    }

    @Test
    public void launcherEntryShowsNativeHomeWithServerDataAndFaqOpensItsPage() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // The package resolves more than one launcher entry, and the main screen must be the
        // second match, at index 1.
        assertEquals(MAIN, launchers.get(1).activityInfo.name);
        Activity activity = start(intent.setComponent(new ComponentName(app, MAIN)));

        List<String> rows = waitFor(activity, "Wi-Fi keeps disconnecting");
        assertTrue(rows.toString(), rows.containsAll(List.of("Home", "Creators", "Service", "Repair status", "Warranty", "Network", "Battery",
                "Wi-Fi keeps disconnecting", "screenshot")));

        // Opening a FAQ row must start the tips web activity on the bundled page's detail route
        // for id 1101.
        assertTrue(click(activity.getWindow().getDecorView(), "Wi-Fi keeps disconnecting"));
        Intent page = started(app, "valrenia.activity.TipsWebActivity");
        assertTrue(page.getDataString(), page.getDataString().endsWith("dist_feedback/index.html#/detail?homePage=detail&detailId=1101"));

        assertTrue(click(activity.getWindow().getDecorView(), "Service"));
        // The Service tab shows a WebView inside the main screen instead of starting another
        // activity; find returns the first one that is shown.
        android.webkit.WebView service = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
        assertNotNull(service);
        assertTrue(shadowOf(service).getLastLoadedUrl(), shadowOf(service).getLastLoadedUrl().startsWith("https://support.example/cn/app0/home-setting/"));
        assertTrue(click(activity.getWindow().getDecorView(), "Creators"));
        assertTrue(waitFor(activity, "Event center").containsAll(List.of("Event center", "My co-create")));
    }

    @Test
    public void serverDownShowsTheLastServerDataElseTheBundledData() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port nothing
        // listens on, so requests to it are refused.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("operationManual.server", "http://127.0.0.1:" + closed);
        // With no server reachable and no earlier server data, the screen must fall back to the
        // bundled rows.
        List<String> rows = waitFor(start(new Intent(Intent.ACTION_MAIN)), "How do I back up my phone?");
        assertTrue(rows.toString(), rows.containsAll(List.of("Repair status", "Common", "How do I back up my phone?")));

        startServer();
        // A run against the live server comes first so the app has server data to keep.
        waitFor(start(new Intent(Intent.ACTION_MAIN)), "Wi-Fi keeps disconnecting");
        System.setProperty("operationManual.server", "http://127.0.0.1:" + closed);
        // Pointing back at the closed port must now show the kept server rows, not the bundled
        // ones.
        rows = waitFor(start(new Intent(Intent.ACTION_MAIN)), "Wi-Fi keeps disconnecting");
        assertTrue(rows.toString(), rows.containsAll(List.of("Warranty", "Network", "Wi-Fi keeps disconnecting")));
    }

    @Test
    public void intentFormsLandWhereTheCodeSendsThem() {
        Application app = RuntimeEnvironment.getApplication();
        String base = "file:///android_asset/dist_feedback/index.html";
        Activity faq = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS?target=FAQDetailPage&detailID=1102")));
        // The detail link's detailID value is carried into the page route as detailId, and the
        // main screen stays open afterward.
        assertEquals(base + "#/detail?homePage=detail&detailId=1102", started(app, "valrenia.activity.TipsWebActivity").getDataString());
        assertTrue(!faq.isFinishing());

        Activity list = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("nativeapp://com.oplus.operationManual.FEEDBACK_AND_TIPS?target=FAQListPage&catalogueId=1&moduleId=2&menuId=3")));
        // The list link's catalogueId, moduleId and menuId (1, 2, 3) become FirstMenuId,
        // secondTypeId and secondMenuId in the same order, and the main screen finishes.
        assertEquals(base + "#/levelTwoCatalogue?FirstMenuId=1&secondTypeId=2&secondMenuId=3",
                started(app, "valrenia.activity.TipsWebActivity").getDataString());
        assertTrue(list.isFinishing());

        // A custom launch with OperationType 1002 must forward upgradeType unchanged (12) to the
        // OTA introduction action and then finish.
        Activity ota = start(new Intent("com.oplus.operationManual.CUSTOM_LAUNCH").putExtra("OperationType", 1002).putExtra("upgradeType", 12));
        Intent otaPage = started(app, "com.oplus.operationManual.OTA_OS_INTRODUCTION");
        assertEquals("com.oplus.operationManual.OTA_OS_INTRODUCTION", otaPage.getAction());
        assertEquals(12, otaPage.getIntExtra("upgradeType", -1));
        assertTrue(ota.isFinishing());

        // A recommendCard request must hand cardUrl through to WebActivity and finish the main
        // screen.
        Activity card = start(new Intent("com.oplus.operationManual.FEEDBACK_AND_TIPS").putExtra("cardType", "recommendCard")
                .putExtra("cardUrl", "https://tips-h5.vendor.example/care/index").putExtra("dataType", "0"));
        Intent web = started(app, "com.coloros.operationManual.feedbackandtips.view.activity.WebActivity");
        assertEquals("com.coloros.operationManual.feedbackandtips.view.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("https://tips-h5.vendor.example/care/index", web.getStringExtra("cardUrl"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void homeListScreensShowServerListsAndOpenTheirPages() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = start(new Intent(Intent.ACTION_MAIN));
        // fetchAllData is called directly, and the loop waits up to about six seconds for the home
        // LiveData to get a value, so the list screens opened next have data.
        valrenia.viewmodel.HomeMainViewModel.INSTANCE.fetchAllData(0);
        for (int i = 0; i < 60 && valrenia.viewmodel.HomeMainViewModel.INSTANCE.getHomePageData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // The jump only queues a start, so the test builds the list activity itself from the
        // captured intent.
        valrenia.util.HomeJumpUtils.jumpToClassificationList(main);
        Activity classes = Robolectric.buildActivity(valrenia.activity.ClassificationListActivity.class,
                started(app, "valrenia.activity.ClassificationListActivity")).setup().get();
        List<String> rows = waitFor(classes, "Battery");
        assertTrue(rows.toString(), rows.containsAll(List.of("All topics", "Getting started", "Set up your new phone", "Camera", "Battery")));
        assertTrue(click(classes.getWindow().getDecorView(), "Camera"));
        String catalogue = started(app, "valrenia.activity.TipsWebActivity").getDataString();
        // Clicking a category must open the catalogue page with that category's name and module id
        // in the URL.
        assertTrue(catalogue, catalogue.contains("pageName=Camera&moduleId=2"));

        valrenia.util.HomeJumpUtils.jumpToPopularTipsList(main);
        Activity tips = Robolectric.buildActivity(valrenia.activity.HotTipsListActivity.class,
                started(app, "valrenia.activity.HotTipsListActivity")).setup().get();
        rows = waitFor(tips, "Save power at night");
        assertTrue(rows.toString(), rows.containsAll(List.of("Popular tips", "Portrait mode in 30 seconds", "Save power at night", "1520 views")));
        assertTrue(click(tips.getWindow().getDecorView(), "Save power at night"));
        String tip = started(app, "valrenia.activity.TipsWebActivity").getDataString();
        // The tip page's URL must contain 201.
        assertTrue(tip, tip.contains("201"));
    }

    /** The activity started (by class or action) among those started since the last call. */
    private static Intent started(Application app, String classOrAction) {
        List<String> seen = new ArrayList<>();
        Intent found = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
            seen.add(name);
            if (classOrAction.equals(name) || classOrAction.equals(i.getAction())) found = i;
        }
        assertNotNull(classOrAction + " not in " + seen, found);
        return found;
    }

    /**
     * Searches depth first and returns the first shown view of the type. isShown needs every
     * ancestor to be visible, so nothing under a hidden parent matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Appends the text of every shown TextView in depth-first order; order matters only for
     * failure messages.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Takes the first shown TextView whose text is equal and climbs to the nearest ancestor with a
     * click listener. The result of that click is returned even when it is false, such as when no
     * ancestor has a listener, so later TextViews with the same text are never tried.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
