// Stand-in for the maker's Settings library search provider: the platform SearchIndexablesProvider
// (which answers the Settings app's settings/indexables_* queries) does the work.
package com.oplus.settingslib.provider;

import android.provider.SearchIndexablesProvider;

public abstract class OplusSearchIndexablesProvider extends SearchIndexablesProvider {
}
