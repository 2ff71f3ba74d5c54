/*
 * Drives the creators web screen end to end under Robolectric. A local server is started, the main
 * screen is opened and the statement agreed, then the web-page action intent is sent and its
 * WebView is checked for the exact URL. The bridge registered as "android_feedback" is then called
 * directly, as the page would call it: it reads the market-name property, records a feedback
 * hand-off in AppFeedbackHelper.OPENED, and its native-page call finishes the web screen and
 * leaves the main screen on the co-create view.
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
import feedback.AppFeedbackHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The creators web page from the intent the hub sends once the statement is agreed to, and its bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class CreatorsWebPageTest {
    private static final String PKG = "com.coloros.operationManual";

    /**
     * Null until the test starts the server, which is why teardown checks before destroying it.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        // Clearing both properties keeps the server address and the market name set here from
        // reaching later tests in the same JVM.
        System.clearProperty("operationManual.server");
        System.clearProperty("ro.vendor.oplus.market.name");
    }

    /**
     * Checks the condition up to 60 times, sleeping 100 ms and draining the main looper between
     * checks. It gives up after about six seconds without failing, so callers assert the outcome
     * themselves.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Idling runs work posted to the main thread, such as results that background loads
            // hand back; without it the condition might never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void creatorsPageLoadsItsUrlAndTheBridgeOpensFeedbackAndReturnsToMyCoCreate() throws Exception {
        server = Screens.startServer();
        Activity main = Screens.start(new Intent(Intent.ACTION_MAIN).setClassName(PKG, "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Screens.agreeStatement();
        String url = "https://creators.example/#/activityDetail?activityId=7";
        // The page URL travels as the intent's data, and the package restriction keeps the action
        // resolving only inside this app.
        Activity page = Screens.start(new Intent("com.oplus.operationManual.dorbeFen.WEB_PAGE", Uri.parse(url)).setPackage(PKG));
        WebView web = page.findViewById(R.id.fb_tipsWebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        DorbeFenJSInterface bridge = (DorbeFenJSInterface) shadowOf(web).getJavascriptInterface("android_feedback");
        // Set before the call so that getMarketName reads this value.
        System.setProperty("ro.vendor.oplus.market.name", "Phone X");
        assertEquals("Phone X", bridge.getMarketName());
        bridge.callFeedback("42");
        waitUntil(() -> !AppFeedbackHelper.OPENED.isEmpty());
        assertEquals("[24070801 / {FB_DORBEFEN_ID=42}]", AppFeedbackHelper.OPENED.toString());
        // This native-page call must finish the web screen and switch the main screen's Creators
        // tab to its co-create content.
        bridge.callNativePage("dorbeFen", 2);
        assertTrue(page.isFinishing());
        assertTrue(Screens.click(main.getWindow().getDecorView(), "Creators"));
        waitUntil(() -> Screens.texts(main.getWindow().getDecorView()).contains("Sign in to see your co-creation"));
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("Sign in to see your co-creation"));

        // Started with no data URI, the web activity must finish at once instead of loading a
        // page.
        assertTrue(Screens.start(new Intent().setClassName(PKG, "valrenia.activity.DorbeFenWebActivity")).isFinishing());
    }
}
