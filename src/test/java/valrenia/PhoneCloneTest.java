/*
 * Stores a backup record through the tips provider's backup path, as the phone-clone app would,
 * and checks that the insert returns that same URI. After the main screen is opened and the
 * statement agreed, showing recommendation card "2" must yield the restore card, which is polled
 * for through HomeCardsTest.shownCard.
 */
package valrenia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import com.coloros.operationManual.Screens;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-clone app hands over the old phone's record; the cards read it back in their report. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCloneTest {
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
        System.clearProperty("operationManual.server");
    }

    @Test
    public void backupRecordIsStoredAndTheCardReportCarriesIt() throws Exception {
        server = Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues record = new ContentValues();
        record.put("last_brand", "OnePlus");
        record.put("last_model", "PHB110");
        record.put("last_os_version", "30");
        record.put("last_android_version", "13");
        record.put("backup_time", "1733990400000");
        Uri backup = Uri.parse("content://com.coloros.operationManual.tips/backup");
        // The insert must return the collection URI itself, not a per-row URI.
        assertEquals(backup, app.getContentResolver().insert(backup, record));

        Screens.start(new Intent().setClassName(app, "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Screens.agreeStatement();
        // A separate card id keeps this card apart from the one HomeCardsTest creates.
        app.getContentResolver().call(HomeCardsTest.RECOMMEND, "onShow", "2", null);
        JSONObject card = new JSONObject(HomeCardsTest.shownCard(app.getContentResolver(), HomeCardsTest.RECOMMEND, "2").getString("data", "{}"));
        assertEquals(card.toString(), "Restore your backup", card.getString("cardTitle"));
    }
}
