/*
 * Test helpers that start activities through the package manager's resolution and read or tap
 * their view trees. start and agreeStatement drain the main looper afterwards, so the screen has
 * handled its posted work. texts and click both walk the tree depth first, but only texts skips
 * views that are not visible; click climbs from the matching text to its nearest clickable
 * ancestor. freshProcess belongs before each test that expects a first start.
 */
package com.coloros.operationManual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens the way the system resolves an intent, and reads or taps what they show. */
public final class Screens {
    /** Drops the singletons a process keeps, as a new app process starts without them. */
    public static void freshProcess() throws Exception {
        // Clears the static field instance through reflection; setAccessible lifts the access
        // check that would stop a write to a non-public field.
        java.lang.reflect.Field instance = app.util.LocalResourceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.util.CommonUtil.INSTANCE.setAfterServicePrefs(null);
        java.lang.reflect.Field h5 = com.coloros.operationManual.valrenia.manager.H5VersionManager.class.getDeclaredField("instance");
        h5.setAccessible(true);
        h5.set(null, null);
        valrenia.PushHelper.INSTANCE.release();
    }

    /** Starts the server stand-in on a free port (on the data in dataDir, if given) and points the app's server setting at it. */
    public static Process startServer(String... dataDir) throws Exception {
        int port;
        // Port 0 lets the OS pick a free port, and the socket is closed at once so the server
        // process can bind that port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) { port = socket.getLocalPort(); }
        List<String> command = new ArrayList<>(List.of("java", "stubs/server/Server.java", String.valueOf(port)));
        command.addAll(List.of(dataDir));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Blocks until the process prints its first line, taken as the sign it is listening. Since
        // stderr is merged, an error line also ends the wait.
        new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("operationManual.server", "http://127.0.0.1:" + port);
        return server;
    }

    public static Activity start(Intent intent) throws Exception {
        // resolveActivity picks the activity for the intent as the system would; when nothing
        // matches it returns null, and this line throws.
        String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps Agree on the statement dialog that is showing, as the user does on a fresh install. */
    public static void agreeStatement() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing and has an Agree text whose row took the
        // click.
        if (dialog == null || !dialog.isShowing() || !click(dialog.getWindow().getDecorView(), "Agree")) {
            throw new AssertionError("no statement dialog with Agree is showing");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are hidden or gone are skipped, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs from the label to its first clickable ancestor, so a label inside a clickable
            // row clicks the row.
            View row = view;
            while (!row.isClickable()) row = (View) row.getParent();
            return row.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first match in depth-first order, so only one view is clicked even
                // if the text repeats.
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
