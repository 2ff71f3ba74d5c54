/*
 * Exposes the divider fade and stretch distance dimension ids as static fields.
 */
package ui;

import com.coloros.operationManual.R;

public final class PageDimens {
    public static int dividerFadeDistance = R.dimen.dividerFadeDistance;
    public static int dividerStretchDistance = R.dimen.dividerStretchDistance;
}
