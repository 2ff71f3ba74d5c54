/*
 * Holds the default icon drawable id in a non-final static field.
 */
package res;

import com.coloros.operationManual.R;

public final class AppDefaults {
    public static int DEFAULT_ICON = R.drawable.manual_search_icon;
}
