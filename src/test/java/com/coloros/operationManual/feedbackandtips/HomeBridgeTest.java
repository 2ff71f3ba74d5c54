/*
 * Exercises the HomeJSInterface that the Service tab's page sees as "android_feedback": the main
 * activity is started, the statement accepted and Service selected, then bridge methods are called
 * directly. The first test checks region, header, links, the tab list, the intent opened by a
 * feedback jump, and closing. The second checks push registration: after the stored id is cleared,
 * a second activity leaves it empty, and once that one is destroyed a third activity brings the
 * first id back.
 */
package com.coloros.operationManual.feedbackandtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.Screens;
import com.coloros.operationManual.valrenia.web.HomeJSInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import valrenia.PushHelper;

/** The shared bridge as the Service tab's page calls it. */
@RunWith(RobolectricTestRunner.class)
public class HomeBridgeTest {
    @Test
    public void serviceTabPageGetsDeviceInfoTabsAndLinksAndItsJumpsOpenTheTipsPage() throws Exception {
        Activity main = Screens.start(new Intent(Intent.ACTION_MAIN).setClassName("com.coloros.operationManual",
                "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Screens.agreeStatement();
        assertTrue(Screens.click(main.getWindow().getDecorView(), "Service"));
        // Runs queued main-thread work so that the Service tab's web view has its bridge
        // registered before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        HomeJSInterface bridge = (HomeJSInterface) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("android_feedback");

        assertEquals("CN", bridge.getFlavorRegion());
        assertTrue(bridge.getHeader(), bridge.getHeader().contains("&TIPS_REST_URL="));
        assertEquals("https://support.example/cn/app0/home-setting/#/?interruptbackkey=true&isHideToolbar=true", bridge.getH5Link("official_service"));
        // An unknown link key gives an empty string.
        assertEquals("", bridge.getH5Link("unknown"));
        // In this setup only the home tab is visible.
        assertEquals("{\"tab_list\":[{\"tab_id\":\"home\",\"isVisible\":true},{\"tab_id\":\"creators\",\"isVisible\":false},"
                + "{\"tab_id\":\"official_service\",\"isVisible\":false},{\"tab_id\":\"assistant\",\"isVisible\":false}]}", bridge.getTabList());

        // The path becomes the hash route of the bundled feedback page that TipsWebActivity
        // receives.
        bridge.toFeedbackPage("/feedback?homePage=feedback");
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = Screens.next();
        assertEquals("valrenia.activity.TipsWebActivity", page.getComponent().getClassName());
        assertEquals("file:///android_asset/dist_feedback/index.html#/feedback?homePage=feedback", page.getDataString());
        // Takes effect only after the main looper is idled.
        bridge.closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenRegistersPushOncePerProcessAndThePageGetsTheRegisterId() throws Exception {
        // Starts from a fresh process so that registration done by an earlier test does not count.
        Screens.freshProcess();
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName("com.coloros.operationManual",
                "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity");
        Activity main = Screens.start(launcher);
        Screens.agreeStatement();
        assertTrue(Screens.click(main.getWindow().getDecorView(), "Service"));
        shadowOf(Looper.getMainLooper()).idle();
        HomeJSInterface bridge = (HomeJSInterface) shadowOf((WebView) main.findViewById(R.id.web_view)).getJavascriptInterface("android_feedback");
        String registerId = bridge.getOpushId();
        assertNotEquals("", registerId);

        // Clears the stored id so the next steps show whether a new activity registers again.
        PushHelper.INSTANCE.savePushId(main, "");
        ActivityController<? extends Activity> second = Robolectric.buildActivity(main.getClass(), launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge of the first activity still reports an empty id after a second activity has
        // started in the same process.
        assertEquals("", bridge.getOpushId());

        second.destroy();
        Robolectric.buildActivity(main.getClass(), launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second activity is destroyed, a third one restores the id from the first
        // registration.
        assertEquals(registerId, bridge.getOpushId());
    }
}
