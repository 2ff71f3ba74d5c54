/*
 * Exposes the dialog theme style id through one static field.
 */
package theme;

import com.coloros.operationManual.R;

public final class ThemeResources {
    public static int defaultDialogTheme = R.style.ManualDialogTheme;
}
