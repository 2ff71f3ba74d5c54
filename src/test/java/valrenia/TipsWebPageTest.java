/*
 * Drives the tips web screen through Robolectric: each test starts it from an intent, agrees to
 * the statement, then polls the shadow WebView for the URL it loaded. The first test also takes
 * the JavaScript bridge registered as android_feedback and calls it as page script would, checking
 * search history, headers and navigation. The second covers links that end on the empty page, and
 * an OTA intent whose URL comes from a local server process that the after-method destroys.
 */
package valrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.Screens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import valrenia.util.TipWebJSInterface;

/** The tips page from a tip deep link and the OTA app's intent, and its bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class TipsWebPageTest {
    private static final String BASE = "file:///android_asset/dist_feedback/index.html";
    private Process server;

    /**
     * Runs even after a failed assertion, so a server process and the property naming it never
     * leak into the next test.
     */
    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    private static String loaded(Activity page) throws InterruptedException {
        WebView web = page.findViewById(R.id.fb_webView);
        // Polls at most 50 times, 100 ms apart (about 5 s), idling the main looper each round so
        // queued loads run; returns null when nothing loaded in time.
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tipDeepLinkLoadsItsRouteAndTheBridgeKeepsSearchHistory() throws Exception {
        Activity page = Screens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("fat://fb/tipDetail?dataType=1&dataId=601&pageName=Night&moduleId=2&fromPage=1")));
        Screens.agreeStatement();
        // The route keeps the link's values but renames tipDetail to tipDetailUrl and puts dataId
        // first, so the expected string fixes that parameter order.
        assertEquals(BASE + "#/tipDetailUrl?dataId=601&pageName=Night&moduleId=2&dataType=1&fromPage=1", loaded(page));

        TipWebJSInterface bridge = (TipWebJSInterface) shadowOf((WebView) page.findViewById(R.id.fb_webView)).getJavascriptInterface("android_feedback");
        bridge.saveSearchHistory("wifi");
        bridge.saveSearchHistory("battery");
        bridge.saveSearchHistory("wifi");
        // Three saves with a repeated wifi leave two entries, so a duplicate is not stored twice.
        assertEquals("{\"historyData\":[\"wifi\",\"battery\"]}", bridge.getSearchHistory());
        assertTrue(bridge.getHeader(), bridge.getHeader().contains("&FB-APPID="));
        bridge.toFeedbackPage("/feedback?homePage=feedback");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge starts a new screen rather than reloading this one, with the route appended
        // to the asset page after #.
        assertEquals(BASE + "#/feedback?homePage=feedback", Screens.next().getDataString());
    }

    @Test
    public void refusedTopicLinkShowsTheEmptyPageAndTheOtaIntroLoadsTheServersLink() throws Exception {
        Activity empty = Screens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("fat://fb/tipDetail?dataType=3&dataId=9&topicLink=https://refused.example/t")));
        Screens.agreeStatement();
        assertEquals("about:blank", loaded(empty));
        assertTrue(Screens.texts(empty.getWindow().getDecorView()).contains("No content"));
        // another app's link with no action gets neither the page nor its bridge
        Activity other = Screens.start(new Intent().setClassName(empty.getPackageName(), "valrenia.activity.TipsWebActivity")
                .setData(Uri.parse("https://refused.example/page")));
        assertEquals("about:blank", loaded(other));

        server = Screens.startServer();
        Activity ota = Screens.start(new Intent("com.oplus.operationManual.OTA_OS_INTRODUCTION")
                .putExtra("upgradeType", 12).setPackage(empty.getPackageName()));
        // The page gives the server 2 s; a cold first request may miss that, and the user retries.
        if (loaded(ota) == null) assertTrue(Screens.click(ota.getWindow().getDecorView(), "Retry"));
        assertEquals("https://tips-h5.example/ota?t=os", loaded(ota));
    }
}
