/*
 * Acts as the Settings app would. It finds the content providers answering the search-indexables
 * interface in this package, picks the one whose class sits in a manualandservice package, creates
 * it under Robolectric and queries two of its paths by content URI. The XML-resource query must
 * return one row naming the search_manual resource and the action, package and class a search hit
 * opens. The non-indexable-keys query must return no rows.
 */
package com.coloros.operationManual.manual;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;
import com.coloros.operationManual.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Settings app finds the search provider and reads the manual's searchable screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexTest {

    @Test
    public void settingsReadsTheManualScreenAndNoHiddenKeys() throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentContentProviders(
                new Intent(SearchIndexablesContract.PROVIDER_INTERFACE).setPackage("com.coloros.operationManual"), 0);
        // findFirst().get() throws when no provider in a manualandservice package is found, which
        // fails the test.
        ProviderInfo info = found.stream().map(r -> r.providerInfo).filter(p -> p.name.contains(".manualandservice.")).findFirst().get();
        // The provider is built from the class named in the resolve info and created with that
        // info, so the resolver can reach it by its authority.
        Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Base URI built from the provider's authority; the contract's path constants are appended
        // to it.
        Uri base = Uri.parse("content://" + info.authority + "/");

        try (Cursor xml = resolver.query(Uri.withAppendedPath(base, SearchIndexablesContract.INDEXABLES_XML_RES_PATH), null, null, null, null)) {
            assertEquals(1, xml.getCount());
            xml.moveToFirst();
            // Columns are read by position: 1 holds the XML resource, 2 a string with two names
            // joined by a semicolon, and 4 to 6 the action, package and class.
            assertEquals(R.xml.search_manual, xml.getInt(1));
            assertEquals("About phone;Manual and service", xml.getString(2));
            assertEquals("oplus.intent.action.APP_SETTINGS", xml.getString(4));
            assertEquals("com.coloros.operationManual", xml.getString(5));
            assertEquals("com.coloros.operationManual.manualandservice.activity.MainActivity", xml.getString(6));
        }
        try (Cursor keys = resolver.query(Uri.withAppendedPath(base, SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH), null, null, null, null)) {
            // No keys are hidden from the search.
            assertEquals(0, keys.getCount());
        }
    }
}
