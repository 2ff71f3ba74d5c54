/*
 * Checks the web activity's URL gate and its JavaScript bridges: a card URL on an allowed host
 * loads unchanged, while another host is replaced with the care page. A survey page's submit
 * callback removes the pending survey message. The web helper waits until the WebView has recorded
 * a loaded URL before anything is asserted.
 */
package com.coloros.operationManual.feedbackandtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.Screens;
import com.coloros.operationManual.valrenia.web.QuestionnaireJSInterface;
import com.coloros.operationManual.valrenia.web.TipsJSInterface;
import message.MessageClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import valrenia.survey.SurveyCard;
import valrenia.survey.TipsMessageSender;

/** The card and survey web page; only allowed domains open, else the care page does. */
@RunWith(RobolectricTestRunner.class)
public class CardWebPageTest {
    private static final String WEB = "com.coloros.operationManual.feedbackandtips.view.activity.WebActivity";

    /**
     * Polls at most 50 rounds of 100 ms and returns the view even if nothing loaded, in which case
     * getLastLoadedUrl is still null.
     */
    private static WebView web(Activity page) throws InterruptedException {
        WebView web = page.findViewById(R.id.web_view);
        for (int i = 0; i < 50 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web;
    }

    @Test
    public void cardUrlOpensOnAnAllowedDomainElseTheCarePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent card = new Intent().setClassName(app, WEB).putExtra("cardType", "recommendCard")
                .putExtra("cardUrl", "https://web1.site-alpha.example/card?id=601");
        Activity page = Screens.start(card);
        Screens.agreeStatement();
        WebView web = web(page);
        assertEquals("https://web1.site-alpha.example/card?id=601", shadowOf(web).getLastLoadedUrl());
        // The page calls this bridge as JSCallJava; isNightMode is false under the test's default
        // configuration, and finish() closes the activity.
        TipsJSInterface bridge = (TipsJSInterface) shadowOf(web).getJavascriptInterface("JSCallJava");
        assertFalse(bridge.isNightMode());
        bridge.finish();
        assertTrue(page.isFinishing());

        // putExtra overwrites cardUrl on the same intent, so only the host differs from the first
        // start.
        Activity refused = Screens.start(card.putExtra("cardUrl", "https://refused.example/card?id=601"));
        String care = shadowOf(web(refused)).getLastLoadedUrl();
        // Only the prefix is fixed; the value after ov= is not checked.
        assertTrue(care, care.startsWith("https://tips-h5.vendor.example/care/index?ov="));
    }

    @Test
    public void surveyMessageOpensTheSurveyAndASubmitRemovesTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String survey = "https://web2.site-gamma.example/survey/7";
        // A survey message is stored first so that the submit has a message to remove.
        TipsMessageSender.sendCardMessage(app, new SurveyCard("7", "Tell us", survey));
        Activity page = Screens.start(new Intent("com.oplus.operationManual.TIPS_WEBVIEW")
                .setPackage(app.getPackageName()).putExtra("message_data", survey));
        Screens.agreeStatement();
        WebView web = web(page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The survey URL gains an os parameter and a client parameter made of the package name
        // followed by "@".
        assertTrue(url, url.startsWith(survey + "?os=") && url.contains("&client=" + app.getPackageName() + "@"));

        ((QuestionnaireJSInterface) shadowOf(web).getJavascriptInterface("nativeApiBridge")).submitHeytapWenjuan("{\"success\":true}");
        // Runs queued main-thread work before the message store is checked for the
        // "feedback_and_tips" key.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MessageClient.MESSAGES.containsKey("feedback_and_tips"));
    }
}
