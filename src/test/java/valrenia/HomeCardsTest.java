/*
 * Checks the recommendation card provider and the card service. The test seeds the usage provider
 * with one camera session and creates card "1" through provider calls. Before the statement is
 * agreed, onShow must return an empty bundle; afterwards onShow starts work whose result shownCard
 * polls for through getCardData. The second part binds SkillTipsService directly, sends it a
 * message and reads the event payload it prints from captured System.out.
 */
package valrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import com.coloros.operationManual.Screens;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card host creates and shows a card, the card service hands an OTA event to the card host. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Also used by PhoneCloneTest to reach the same card host.
     */
    static final Uri RECOMMEND = Uri.parse("content://com.coloros.operationManual.card.recommend");
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    /** What the card host holds for the card once the card's work has given it data. */
    static Bundle shownCard(ContentResolver resolver, Uri card, String id) throws InterruptedException {
        Bundle shown = new Bundle();
        for (int i = 0; i < 100 && !shown.containsKey("data"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shown = resolver.call(card, "getCardData", id, null);
        }
        return shown;
    }

    @Test
    public void recommendationCardShowsTheServerCardWithItsImagesAndTheServicePassesTheOtaEvent() throws Exception {
        server = Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Robolectric.setupContentProvider(com.oplus.wellbeing.UsageProvider.class, "com.oplus.WellBeingProvider");
        ContentValues usage = new ContentValues();
        usage.put("pkg_name", "com.oplus.camera");
        // The session began an hour ago (3,600,000 ms), ended a minute ago (60,000 ms) and totals
        // 30 minutes (1,800,000 ms) over 3 launches.
        usage.put("begin_time", System.currentTimeMillis() - 3_600_000);
        usage.put("end_time", System.currentTimeMillis() - 60_000);
        usage.put("total_time", 1_800_000L);
        usage.put("total_count", 3);
        resolver.insert(Uri.parse("content://com.oplus.WellBeingProvider/query/usage"), usage);

        resolver.call(RECOMMEND, "onCardCreate", "1", null);
        // Before the statement is agreed, showing the card must return nothing.
        assertTrue(resolver.call(RECOMMEND, "onShow", "1", null).isEmpty());

        Screens.start(new Intent().setClassName(app, "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Screens.agreeStatement();
        resolver.call(RECOMMEND, "onShow", "1", null);
        Bundle shown = shownCard(resolver, RECOMMEND, "1");
        JSONObject data = new JSONObject(shown.getString("data", "{}"));
        assertEquals(shown.toString(), "Battery health", data.getString("cardTitle"));
        assertTrue(data.getString("jumpUrl"), data.getString("jumpUrl").endsWith("#/tipDetailUrl?dataId=701&pageName=Battery health&moduleId=3&dataType=1&fromPage=1"));
        // Light and dark button images must differ, and the host reports their sizes as 215 and
        // 216 bytes.
        assertNotEquals(data.getString("buttonUrl"), data.getString("buttonUrlDark"));
        assertEquals(215, shown.getLong("buttonUrlBytes"));
        assertEquals(216, shown.getLong("buttonUrlDarkBytes"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The service's output is caught by swapping System.out; finally restores it so a failure
        // cannot leave the console redirected.
        System.setOut(new PrintStream(out, true));
        try {
            Intent bind = new Intent().setClassName(app, "com.coloros.operationManual.valrenia.seedlingCard.service.SkillTipsService");
            // Message code 101 carries type 10, which must come out as ota_event_type "10" in the
            // printed payload.
            Message message = Message.obtain(null, 101);
            message.getData().putInt("type", 10);
            // The service is created and bound without a real connection, and the Messenger wraps
            // the binder that onBind returns.
            new Messenger(Robolectric.buildService(com.coloros.operationManual.valrenia.seedlingCard.service.SkillTipsService.class, bind)
                    .create().get().onBind(bind)).send(message);
            // Waits up to 50 rounds of 100 ms for the payload to show up in the captured output.
            for (int i = 0; i < 50 && !out.toString().contains("intent_params"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().contains("\"policy_name\":\"SCENE_TIPS\"") && out.toString().contains("\"intent_params\":{\"scene_name\":\"SJGZ\",\"ota_event_type\":\"10\"}"));
    }
}
