/*
 * Holds the string-array resource id of the domestic hotlines.
 */
package app.res.misc;

import com.coloros.operationManual.R;

public final class RegionStringArrayIds {
    public static int domesticHotline = R.array.domestic_hotline;
}
