/*
 * Exposes the accent colour attribute id through one static field.
 */
package theme;

import com.coloros.operationManual.R;

public final class ColorAttrs {
    public static int accentColor = R.attr.colorAccent;
}
