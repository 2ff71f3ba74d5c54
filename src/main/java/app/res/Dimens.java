/*
 * Holds the navigation bar height dimension id for other packages.
 */
package app.res;

import com.coloros.operationManual.R;

public final class Dimens {
    public static int navigationBarHeight = R.dimen.navigationBarHeight;
}
