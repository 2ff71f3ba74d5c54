/*
 * Exposes the container view id through one static field.
 */
package res;

import com.coloros.operationManual.R;

public final class ManualViewIds {
    public static int container = R.id.container;
}
