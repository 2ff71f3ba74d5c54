/*
 * Reads the app's Settings-facing providers directly through the content resolver. The
 * search-indexables provider is found through its PROVIDER_INTERFACE intent, and its first raw row
 * and empty non-indexable key list are checked. The enhanced-service switch must refuse a change
 * before the statement is agreed; afterwards it reads as on, and turning it off is accepted and
 * makes the statement due again. The visibility provider must report the item as 0.
 */
package valrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchIndexablesContract;
import app.util.CommonUtil;
import com.coloros.operationManual.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the Settings app and the assistant read from the app's providers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHooksTest {

    @Test
    public void settingsReadTheSearchRowTheEnhancedSwitchAndItsVisibility() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Of this package's providers for the search interface, the one whose authority contains
        // "feedbackandtips" is used; get() fails the test if there is none.
        String search = app.getPackageManager().queryIntentContentProviders(new Intent(SearchIndexablesContract.PROVIDER_INTERFACE)
                .setPackage(app.getPackageName()), 0).stream().map(r -> r.providerInfo.authority).filter(a -> a.contains("feedbackandtips")).findFirst().get();
        try (Cursor raw = resolver.query(Uri.parse("content://" + search + "/" + SearchIndexablesContract.INDEXABLES_RAW_PATH), null, null, null, null)) {
            assertTrue(raw.moveToFirst());
            // Column positions follow SearchIndexablesContract's raw columns: 1 is the title, 9
            // the intent action, 11 the target class and 12 the key.
            assertEquals("Feedback and tips", raw.getString(1));
            assertEquals("com.oplus.operationManual.FEEDBACK_AND_TIPS", raw.getString(9));
            assertEquals("com.coloros.operationManual.feedbackandtips.view.activity.MainActivity", raw.getString(11));
            assertEquals("search_key_feedback_main", raw.getString(12));
        }
        try (Cursor hidden = resolver.query(Uri.parse("content://" + search + "/" + SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), null, null, null, null)) {
            assertEquals(0, hidden.getCount());
        }

        Uri switches = Uri.parse("content://com.coloros.operationManual.enhancedservice.switch");
        Bundle checked = new Bundle();
        checked.putBoolean("checked", true);
        Bundle state = resolver.call(switches, "onCheckedChanged", "enhanced_service", checked);
        // Before the statement is agreed, a request to turn the switch on must report neither
        // changed nor checked.
        assertFalse(state.toString(), state.getBoolean("changed") || state.getBoolean("checked"));

        Screens.start(new Intent().setClassName(app, "com.coloros.operationManual.feedbackandtips.view.activity.MainActivity"));
        Screens.agreeStatement();
        assertTrue(resolver.call(switches, "isChecked", "enhanced_service", null).getBoolean("checked"));
        checked.putBoolean("checked", false);
        state = resolver.call(switches, "onCheckedChanged", "enhanced_service", checked);
        assertTrue(state.getBoolean("changed") && !state.getBoolean("checked"));
        // Turning the switch off must make the statement due again.
        assertTrue(CommonUtil.shouldShowStatement(app));

        Bundle visibility = resolver.call(Uri.parse("content://com.coloros.operationManual.enhancedservice.visibility"), "getVisibilityAttr", null, null);
        assertEquals(0, visibility.getInt("com.oplus.settings.item_visible", -1));
    }
}
