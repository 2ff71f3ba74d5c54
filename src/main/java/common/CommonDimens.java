/*
 * Holds the horizontal margin dimension's resource id for code outside the resource package.
 */
package common;

import com.coloros.operationManual.R;

public final class CommonDimens {
    public static int horizontalMargin = R.dimen.horizontalMargin;
}
