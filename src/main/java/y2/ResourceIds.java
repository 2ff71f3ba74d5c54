/*
 * Exposes the main preferences XML resource id through one static field.
 */
package y2;

import com.coloros.operationManual.R;

public final class ResourceIds {
    public static int mainPreferences = R.xml.main_preferences;
}
