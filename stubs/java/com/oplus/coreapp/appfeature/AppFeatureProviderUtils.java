// Stand-in for the maker's app-feature provider helper: features are read from the system
// properties of their names (no feature provider runs here).
package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;
import com.oplus.wrapper.os.SystemProperties;

public final class AppFeatureProviderUtils {
    public static boolean isFeatureSupport(ContentResolver resolver, String name) {
        return SystemProperties.getBoolean(name, false);
    }

    public static String getString(ContentResolver resolver, String name, String def) {
        return SystemProperties.get(name, def);
    }
}
