/*
 * Drives the app from system properties in a single Robolectric test. start chooses between screen
 * mode and host-only mode. In screen mode it writes the secure settings, launches the resolved
 * activity and walks the start.click chain, moving to each screen of this package that a tap
 * starts, then hands over to host for the calls from other programs. launch, print, dump and
 * snapshot form the output path: every launch idles the main looper, prints the window's texts and
 * writes a PNG. shownDialog carries across print calls so one dialog is printed once.
 */
package com.coloros.operationManual;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way a home screen or another app would, prints what the
 * screen shows and writes a PNG of its window. Run through the README's start command; the system
 * properties start.component, start.action, start.data, start.extras (k=v,k=v), start.intExtras, start.click (the
 * text of a row or of an open dialog's button to tap; A>B taps A, then B on the screen A opens) and start.png choose what starts and where the picture goes;
 * start.js=NAME.METHOD calls a page's bridge method (no arguments) as the page does and prints what it returns;
 * start.secure.KEY=VALUE are secure settings another app (the OTA app) wrote before the start.
 * start.provider (with start.call or start.insert, else a query; A>B: the calls go to the last, the others get the insert
 * or query), start.broadcast and start.bind (with start.what) make the calls another program makes on the app, after the
 * screen part if one is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * A host-only run never builds a screen. Otherwise host still runs after the last tap, so one
     * run can combine a screen chain with provider, broadcast or bind calls.
     */
    @Test
    public void start() throws Exception {
        if (hostOnly()) { host(); return; }
        Intent intent = intentFromProperties();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("start.secure.")) {
                // substring(13) drops the 13-character prefix start.secure., so
                // -Dstart.secure.foo=1 writes the secure setting foo with value 1 before any
                // activity reads it.
                Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), name.substring(13), System.getProperty(name));
            }
        }
        Activity activity = launch(intent);
        // Splitting on > gives the tap chain. An unset property splits into a single empty string,
        // which the next line skips, so no tap is made.
        for (String click : System.getProperty("start.click", "").split(">")) {
            if (click.isEmpty()) continue;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // An open dialog is searched before the screen behind it, so a button text that both
            // show hits the dialog.
            View row = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), click) : null;
            if (row == null) row = find(activity.getWindow().getDecorView(), click);
            if (row == null) throw new AssertionError("no row \"" + click + "\" on the screen");
            while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
            // The click goes to the nearest clickable ancestor found by the climb above, which
            // stops when the parent is no longer a View.
            row.performClick();
            idle();
            // launch drains the intents started while a screen opens, so the one found here was
            // started after the last launch, normally by this tap.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                System.out.println("== tapping \"" + click + "\" started no screen");
                print(activity);
            } else if (next.getPackage() != null && !next.getPackage().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("== tapping \"" + click + "\" sent another app " + next.toUri(0));
            } else {
                activity = launch(next);
            }
        }
        host();
    }

    /** A call from another program is asked for and no screen is. */
    static boolean hostOnly() {
        // Any non-empty host property sets host and any screen property sets screen. With both
        // set, the run takes the screen path and calls host afterwards.
        boolean host = false, screen = false;
        for (String p : new String[] {"provider", "broadcast", "bind"}) host |= !System.getProperty("start." + p, "").isEmpty();
        for (String p : new String[] {"action", "component", "launcher", "data", "click"}) screen |= !System.getProperty("start." + p, "").isEmpty();
        return host && !screen;
    }

    /** The calls another program makes: a provider call, insert or query, a broadcast, a message to a bound service. */
    static void host() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String provider = System.getProperty("start.provider", ""), broadcast = System.getProperty("start.broadcast", "");
        String bind = System.getProperty("start.bind", "");
        // start.provider may list several URIs separated by >, and each is checked to resolve to a
        // provider before it is used.
        String[] providers = provider.isEmpty() ? new String[0] : provider.split(">");
        for (int p = 0; p < providers.length; p++) {
            Uri uri = Uri.parse(providers[p]);
            if (app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) == null) throw new AssertionError("no provider answers " + uri);
            String call = p == providers.length - 1 ? System.getProperty("start.call", "") : "", insert = System.getProperty("start.insert", "");
            if (!call.isEmpty()) {
                for (String step : call.split(">")) {
                    // A step is method or method:arg, so open:42 calls open with the argument 42
                    // and a bare open passes a null argument. Each call also carries extras().
                    int colon = step.indexOf(':');
                    Bundle back = app.getContentResolver().call(uri, colon < 0 ? step : step.substring(0, colon),
                            colon < 0 ? null : step.substring(colon + 1), extras());
                    System.out.println("== call " + step + " on " + uri + " -> " + back);
                    // Idling after each call lets work the provider posted finish before the next
                    // step runs.
                    idle();
                }
            } else if (!insert.isEmpty()) {
                ContentValues values = new ContentValues();
                for (String pair : insert.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                System.out.println("== insert " + values + " into " + uri + " -> " + app.getContentResolver().insert(uri, values));
            } else {
                // try-with-resources accepts a null cursor and does not close it, so a provider
                // returning null prints null rather than failing.
                try (Cursor rows = app.getContentResolver().query(uri, null, null, null, null)) {
                    System.out.println("== query " + uri + " -> " + (rows == null ? "null" : rows.getCount() + " rows"));
                    while (rows != null && rows.moveToNext()) {
                        StringBuilder row = new StringBuilder(" ");
                        // Each column is read with getString, so numbers appear in their text
                        // form.
                        for (int i = 0; i < rows.getColumnCount(); i++) row.append(' ').append(rows.getColumnName(i)).append('=').append(rows.getString(i));
                        System.out.println(row);
                    }
                }
            }
        }
        if (!broadcast.isEmpty()) {
            // setPackage confines the broadcast to this app's receivers. It carries the same
            // extras() Bundle as the provider calls.
            Intent intent = new Intent(broadcast).setPackage(app.getPackageName()).putExtras(extras());
            app.sendBroadcast(intent);
            System.out.println("== broadcast " + intent + " " + intent.getExtras());
            idle();
            // Prints and consumes every activity the receivers started, oldest first.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) System.out.println("it started " + started);
        }
        if (!bind.isEmpty()) {
            Intent intent = new Intent().setClassName(app, bind);
            // Fails early if the manifest declares no such service, before the class is built
            // directly.
            if (app.getPackageManager().resolveService(intent, 0) == null) throw new AssertionError("no service " + bind + " in the manifest");
            Service service = Robolectric.buildService(Class.forName(bind).asSubclass(Service.class), intent).create().get();
            Message message = Message.obtain(null, Integer.parseInt(System.getProperty("start.what", "0")));
            message.setData(extras());
            Message[] reply = new Message[1];
            // The handler copies the reply with Message.obtain because the looper recycles the
            // original once the callback returns.
            message.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> { reply[0] = Message.obtain(m); return true; }));
            // Wrapping the binder in a Messenger works only when the service's onBind returns a
            // binder that a Messenger created.
            new Messenger(service.onBind(intent)).send(message);
            System.out.println("== message " + message.what + " " + message.getData() + " to " + bind);
            // Idling lets the service handle the message, and lets its reply reach the main-looper
            // handler, before reply[0] is read.
            idle();
            System.out.println(reply[0] == null ? "no reply" : "reply " + reply[0].what + " " + reply[0].getData());
        }
    }

    /** start.extras and start.intExtras as a Bundle (a value may hold commas, as JSON does). */
    static Bundle extras() {
        Bundle extras = new Bundle();
        // The split breaks only at a comma followed by key=. So a={"x":1,"y":2},b=3 yields a as
        // {"x":1,"y":2} and b as 3.
        for (String pair : System.getProperty("start.extras", "").split(",(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) extras.putString(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // Int extras split on every comma, and a value that is not a number makes parseInt throw
        // NumberFormatException.
        for (String pair : System.getProperty("start.intExtras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) extras.putInt(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 1)));
        }
        return extras;
    }

    /** The launcher intent, as a home screen builds it, unless the properties name another. */
    static Intent intentFromProperties() {
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        // Without start.action the intent is MAIN. CATEGORY_LAUNCHER is added only when neither an
        // action nor a component is given, as a home screen would.
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action);
        if (action.isEmpty() && component.isEmpty()) intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        if (!component.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), component));
        }
        // Each key=value pair becomes a string extra; pieces with no key before = are ignored.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        for (String pair : System.getProperty("start.intExtras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), Integer.parseInt(pair.substring(eq + 1)));
        }
        return intent;
    }

    /** Resolves the intent through the package manager, starts that activity and prints it. */
    static Activity launch(Intent intent) throws Exception {
        // Only an intent without a component is resolved, and it is first limited to this package
        // so another app's activity cannot be picked.
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no activity answers " + intent);
            String launcher = System.getProperty("start.launcher", "");
            ResolveInfo chosen = found.get(0);
            // Keeps the first match unless start.launcher equals one of the found class names, in
            // which case that activity is used.
            for (ResolveInfo info : found) if (info.activityInfo.name.equals(launcher)) chosen = info;
            intent.setComponent(new ComponentName(chosen.activityInfo.packageName, chosen.activityInfo.name));
        }
        System.out.println("== start " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Robolectric's setup() takes the activity through create, start, post-create, resume and
        // visible, so it is resumed and attached before printing.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        print(activity);
        // Draining these here keeps the tap loop in start from mistaking an intent sent during
        // launch for one a tap caused.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("it started " + started);
        }
        return activity;
    }

    /** Lets the main looper and the app's background work settle. */
    static void idle() throws InterruptedException {
        // Twenty rounds of idling with 100 ms sleeps, about two seconds, give background threads
        // time to post results. The last idle runs whatever they posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog printed last, so a later screen does not print it again. */
    static Dialog shownDialog;

    static void print(Activity activity) throws Exception {
        CharSequence title = activity.getTitle();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + title);
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        Dialog latest = ShadowDialog.getLatestDialog();
        // The comparison is by identity, and shownDialog is updated even when the latest dialog is
        // not showing.
        Dialog dialog = latest == shownDialog ? null : latest;
        shownDialog = latest;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        // Defaults to target/start.png. With a dialog showing, a second file is written with
        // -dialog before .png, such as target/start-dialog.png.
        String png = System.getProperty("start.png", "target/start.png");
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        snapshot(root, png);
        if (shown != root) snapshot(shown, png.replace(".png", "-dialog.png"));
    }

    static void dump(View view, String indent) {
        // A hidden WebView that holds a URL is still reported, marked hidden, before the
        // visibility check below returns.
        if (view instanceof WebView && view.getVisibility() != View.VISIBLE && ((WebView) view).getUrl() != null) {
            System.out.println(indent + "web (hidden): " + ((WebView) view).getUrl());
        }
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println(indent + "web: " + ((WebView) view).getUrl());
            String js = System.getProperty("start.js", "");
            // start.js splits at its first dot, so Bridge.getInfo looks up the interface Bridge
            // and calls getInfo() with no arguments. Each visible WebView exposing that interface
            // gets the call.
            Object bridge = js.isEmpty() ? null : shadowOf((WebView) view).getJavascriptInterface(js.substring(0, js.indexOf('.')));
            if (bridge != null) {
                try {
                    System.out.println(indent + "  " + js + "() -> " + bridge.getClass().getMethod(js.substring(js.indexOf('.') + 1)).invoke(bridge));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed at the same indent, so the output is a flat list in tree order.
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent);
        }
    }

    static View find(View view, String text) {
        // Invisible subtrees are never searched, so a tap cannot land on a hidden row.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void snapshot(View view, String path) throws Exception {
        // Sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a view not yet laid out has.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + path);
    }
}
