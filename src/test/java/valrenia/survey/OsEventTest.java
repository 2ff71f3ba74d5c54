/*
 * Sends the OS-use broadcast after opening the home from its launcher entry, then polls the static
 * MessageClient.MESSAGES map, keyed by message id, for the post it expects. One test checks which
 * survey a version maps to, that a repeat of the version is not posted and that message_type posts
 * the OS introduction. The other shows a server's survey in a CdpView and checks that Take part
 * and Ignore each write a database record and that an ignored service is withheld.
 */
package valrenia.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.coloros.operationManual.Screens;
import com.oplus.questionnaire.CdpView;
import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.dao.UserOperationDao;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;
import java.util.List;
import java.util.function.BooleanSupplier;
import message.MessageClient;
import message.MessageInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The system's OS-use broadcast posts a survey or the OS introduction to Settings; the CDP card behind it. */
@RunWith(RobolectricTestRunner.class)
public class OsEventTest {
    private static final String ACTION = "com.coloros.operationManual.OS_USE_30_DAYS";
    private Process server;

    @Before
    public void noMessages() {
        // MESSAGES is shared static state, so a post left by an earlier test would satisfy the
        // waits below at once.
        MessageClient.MESSAGES.clear();
    }

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    /** Starts the feedback and tips home from its launcher entry and agrees to the statement. */
    private static Activity agreedHome() throws Exception {
        Activity home = Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity")));
        Screens.agreeStatement();
        // Screens.next returns null once no started intent is queued; draining them here keeps
        // later next() calls seeing only intents caused by the test.
        while (Screens.next() != null) { } // the screens the home starts by itself
        return home;
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about 5 s, idling the main looper each time; the condition
        // is evaluated once more at the end, so passing a negated condition means waiting out the
        // full window.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Reads questionnaire.db off the main thread, as Room requires. */
    private static <T> T db(java.util.concurrent.Callable<T> query) {
        try {
            java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(query);
            new Thread(task).start();
            // get blocks until the worker thread finishes; any failure, including the query's own,
            // surfaces as an AssertionError carrying the cause.
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void surveyForTheVersionIsPostedOnceAndTheOsIntroductionOnRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        agreedHome();
        app.sendBroadcast(new Intent(ACTION).putExtra("os_version", "13.1.1"));
        assertTrue(waitFor(() -> MessageClient.MESSAGES.containsKey("feedback_and_tips")));
        MessageInfo survey = MessageClient.MESSAGES.get("feedback_and_tips");
        // the ouid's first hex digit picks one of the four V13.1.1 surveys, four digits each
        int group = "0123456789ABCDEF".indexOf(Character.toUpperCase(com.identity.stdid.sdk.StdIdHelper.getOUID(app).charAt(0))) / 4;
        assertEquals(List.of("J2mrEzxP", "AO36idn9", "OCNtMkEA", "8iFXQLzi").get(group), survey.content.substring(survey.content.lastIndexOf('/') + 1));
        assertEquals("com.oplus.operationManual.TIPS_WEBVIEW", survey.action);

        MessageClient.MESSAGES.clear();
        // The same version with a V prefix counts as already handled: nothing arrives within the
        // whole wait.
        app.sendBroadcast(new Intent(ACTION).putExtra("os_version", "V13.1.1"));
        assertFalse(waitFor(() -> !MessageClient.MESSAGES.isEmpty()));

        app.sendBroadcast(new Intent(ACTION).putExtra("message_type", 1));
        assertTrue(waitFor(() -> MessageClient.MESSAGES.containsKey("tips_os_introduction")));
        assertEquals("com.oplus.operationManual.OS_INTRODUCTION", MessageClient.MESSAGES.get("tips_os_introduction").action);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cdpCardFromTheServerRecordsJumpAndIgnore() throws Exception {
        server = Screens.startServer();
        Activity home = agreedHome();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("os_version", "15"));
        assertTrue(waitFor(() -> MessageClient.MESSAGES.containsKey("feedback_and_tips")));
        assertEquals("https://survey.example/r/OS15cdp", MessageClient.MESSAGES.get("feedback_and_tips").content);

        CdpView card = new CdpView(home);
        card.updateSpaceByCacheData(true);
        assertTrue(waitFor(() -> Screens.texts(card).contains("Take part")));
        assertTrue(Screens.texts(card).containsAll(List.of("Tell us how the new system works for you", "Ignore")));

        // buildSignedHeader puts this property into oplusOSVersion; it is cleared straight after
        // so other tests do not see it.
        System.setProperty("ro.build.version.oplusrom", "V15.0.0");
        assertEquals("V15.0.0", network.HttpService.INSTANCE.buildSignedHeader(home, "{}", null, "id", "secret", null).get("oplusOSVersion"));
        System.clearProperty("ro.build.version.oplusrom");

        RuntimeEnvironment.setQualifiers("+night"); // the card's link opens in dark mode too
        assertTrue(Screens.click(card, "Take part"));
        // A one-slot array lets the lambda keep the first non-null intent, because Screens.next
        // consumes each one and a later poll would return null.
        Intent[] page = {null};
        assertTrue(waitFor(() -> page[0] != null || (page[0] = Screens.next()) != null));
        UserOperationDao operations = AppDatabase.Companion.getDb().userOperationDao();
        // Take part stores one operation record; the second query argument, 1 here and 0 after
        // Ignore, tells the two records apart.
        assertEquals(1, db(() -> operations.querySpecificOperationInSpecificTimeAgo(1, 1, 0)).size());
        assertEquals("com.oplus.questionnaire.CdpH5Activity", page[0].getComponent().getClassName());
        Activity h5 = Screens.start(page[0]);
        assertEquals("OS experience survey", h5.getTitle().toString());
        // The H5 screen's WebView is the first child of its content view and loads the same link
        // that was posted.
        assertEquals("https://survey.example/r/OS15cdp", shadowOf((android.webkit.WebView) ((android.view.ViewGroup)
                h5.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        assertTrue(Screens.click(card, "Ignore"));
        // The ignore is written off the main thread, so the database is polled until service 3001
        // appears.
        assertTrue(waitFor(() -> db(() -> AppDatabase.Companion.getDb().ignoredServiceDao().getAllIgnoredServiceId()).contains(3001)));
        assertEquals(1, db(() -> operations.querySpecificOperationInSpecificTimeAgo(1, 0, 0)).size());

        // an ignored service is not offered again
        SpaceDataEntity[] offered = {null};
        // answered separates a callback that ran with null from one that has not run yet, since
        // offered stays null either way.
        boolean[] answered = {false};
        CdpView again = new CdpView(home);
        again.setDataCallback(data -> { offered[0] = data; answered[0] = true; });
        again.updateSpaceByCacheData(true);
        assertTrue(waitFor(() -> answered[0]));
        assertNull(offered[0]);
    }
}
