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
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1/F2: the feedback and tips main screen from its launcher entry and the intents other apps send. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHomeTest {
    private static final String MAIN = "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity";
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    private void startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new ProcessBuilder("java", "stubs/server/Server.java", String.valueOf(port)).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("operationManual.server", "http://127.0.0.1:" + port);
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(MainActivityClass(), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> MainActivityClass() {
        try { return (Class<? extends Activity>) Class.forName(MAIN); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    private static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(MAIN, launchers.get(1).activityInfo.name);
        Activity activity = start(intent.setComponent(new ComponentName(app, MAIN)));

        List<String> rows = waitFor(activity, "Wi-Fi keeps disconnecting");
        assertTrue(rows.toString(), rows.containsAll(List.of("Home", "Creators", "Service", "Repair status", "Warranty", "Network", "Battery",
                "Wi-Fi keeps disconnecting", "screenshot")));

        assertTrue(click(activity.getWindow().getDecorView(), "Wi-Fi keeps disconnecting"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("valrenia.activity.TipsWebActivity", page.getComponent().getClassName());
        assertTrue(page.getDataString(), page.getDataString().endsWith("dist_feedback/index.html#/detail?homePage=detail&detailId=1101"));
    }

    @Test
    public void serverDownShowsBundledHomeData() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("operationManual.server", "http://127.0.0.1:" + closed);
        Activity activity = start(new Intent(Intent.ACTION_MAIN));
        List<String> rows = waitFor(activity, "How do I back up my phone?");
        assertTrue(rows.toString(), rows.containsAll(List.of("Repair status", "Common", "How do I back up my phone?")));
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
