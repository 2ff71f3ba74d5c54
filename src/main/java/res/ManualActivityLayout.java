/*
 * Exposes the manual activity's layout resource id through a static field.
 */
package res;

import com.coloros.operationManual.R;

public final class ManualActivityLayout {
    public static int layout = R.layout.manual_activity;
}
