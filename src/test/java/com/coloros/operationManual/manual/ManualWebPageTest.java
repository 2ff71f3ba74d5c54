package com.coloros.operationManual.manual;

import com.coloros.operationManual.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.coloros.operationManual.R;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manual web page asks the host with If-Modified-Since, shows the no-network state while
 * the host is out of reach and loads the page once connectivity comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualWebPageTest {
    /**
     * Stub host process, started partway through the test and stopped in stop().
     */
    private Process server;

    @Before
    public void freshProcess() throws Exception {
        Screens.freshProcess();
    }

    @After
    public void stop() throws Exception {
        // waitFor blocks until the process has exited, so the next test never meets it still
        // running.
        if (server != null) { server.destroy(); server.waitFor(); }
        // Cleared so later tests do not inherit this host address.
        System.clearProperty("operationManual.server");
    }

    static Activity start() throws Exception {
        Activity activity = Screens.start(new Intent("com.coloros.operationManual.EntryActivity").setPackage("com.coloros.operationManual")
                .putExtra("column_name", "User manual").putExtra("path", "manual"));
        WebView web = activity.findViewById(R.id.webView);
        TextView error = activity.findViewById(R.id.titleView);
        // Returns once a URL was loaded or the error title was set, whichever comes first.
        await(() -> shadowOf(web).getLastLoadedUrl() != null || error.getText().length() > 0);
        return activity;
    }

    static void await(BooleanSupplier done) throws Exception {
        // At most 100 rounds of a 100 ms sleep plus a main-looper idle, about 10 s. On timeout it
        // returns quietly, and the caller's asserts report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noNetworkStateThenPageFromTheHostWithItsLastModified() throws Exception {
        int port;
        // Binds a free port and closes it at once. Nothing listens there afterwards, so
        // connections to it fail until the stub server takes the port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        System.setProperty("operationManual.server", "http://127.0.0.1:" + port);

        // Host out of reach: no page, the network error state shows.
        Activity first = start();
        WebView web = first.findViewById(R.id.webView);
        // Runs main-looper tasks due within 2 s, so a delayed load would show up before the null
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(first.getString(R.string.network_error), ((TextView) first.findViewById(R.id.titleView)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.contentFrame).getVisibility());

        // Host back, connectivity broadcast: the page loads.
        server = new ProcessBuilder("java", "stubs/server/Server.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which is taken as the ready signal.
        // Because stderr is merged, an error line unblocks it too.
        new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.oplus.permission.REGISTER_RECEIVER");
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/?model=") && url.contains("&dark="));
        assertEquals("User manual", first.getTitle().toString());

        // The host answered 200: its Last-Modified is kept once the page has finished.
        Activity second = start();
        WebView web2 = second.findViewById(R.id.webView);
        // The shadow WebView runs no page and fires no callbacks, so onPageFinished is called by
        // hand.
        shadowOf(web2).getWebViewClient().onPageFinished(web2, url);
        // "0" is the default and means nothing is stored. Any other value is the saved
        // Last-Modified.
        String saved = app.getSharedPreferences("com.coloros.afterserviceinfo", 0).getString("manual", "0");
        assertNotEquals("0", saved);

        // Not modified since: the page loads again and the saved date stays.
        Activity third = start();
        // The same URL loads again and the saved value stays unchanged.
        assertEquals(url, shadowOf((WebView) third.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(saved, app.getSharedPreferences("com.coloros.afterserviceinfo", 0).getString("manual", "0"));

        // A link on the page: the page loads it with its parameters, and the view does not load it
        // a second time without them.
        WebView web3 = third.findViewById(R.id.webView);
        String link = "http://127.0.0.1:" + port + "/guide.html";
        // True means the client handled the link itself. The load that follows carries the
        // "?dark=" parameters.
        assertTrue(shadowOf(web3).getWebViewClient().shouldOverrideUrlLoading(web3, link));
        assertTrue(shadowOf(web3).getLastLoadedUrl(), shadowOf(web3).getLastLoadedUrl().startsWith(link + "?dark="));
    }
}
