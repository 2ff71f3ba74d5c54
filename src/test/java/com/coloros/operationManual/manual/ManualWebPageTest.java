package com.coloros.operationManual.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.coloros.operationManual.R;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M2: the manual web page asks the host with If-Modified-Since and shows the page or the no-network state. */
@RunWith(RobolectricTestRunner.class)
public class ManualWebPageTest {

    @org.junit.Before
    public void freshProcess() throws Exception {
        Screens.freshProcess();
    }

    static Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.coloros.operationManual.EntryActivity").setPackage(app.getPackageName())
                .putExtra("column_name", "User manual").putExtra("path", "manual");
        String cls = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        TextView error = activity.findViewById(R.id.titleView);
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null && error.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void loadsThePageOnlyFromTheHostAndKeepsItsLastModified() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Process server = new ProcessBuilder("java", "stubs/server/Server.java", String.valueOf(port)).inheritIO().start();
        System.setProperty("operationManual.server", "http://127.0.0.1:" + port);
        try {
            Thread.sleep(2500);
            Activity first = start();
            WebView web = first.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/?model=") && url.contains("&dark="));
            assertEquals("User manual", first.getTitle().toString());
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            String saved = first.getSharedPreferences("com.coloros.afterserviceinfo", 0).getString("manual", "0");
            assertNotEquals("0", saved);

            // Not modified since: the page loads again and the saved date stays.
            Activity second = start();
            assertEquals(url, shadowOf((WebView) second.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(saved, second.getSharedPreferences("com.coloros.afterserviceinfo", 0).getString("manual", "0"));
        } finally {
            server.destroy();
            server.waitFor();
        }

        // Host gone: no page, the network error state shows.
        Activity third = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf((WebView) third.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(third.getString(R.string.network_error), ((TextView) third.findViewById(R.id.titleView)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.contentFrame).getVisibility());
        System.clearProperty("operationManual.server");
    }
}
