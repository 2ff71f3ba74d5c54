/*
 * Holds the hotline region string arrays, the default one and the realme one.
 */
package appres;

import com.coloros.operationManual.R;

public final class RegionStringArrayIds {
    public static int hotline_regions = R.array.hotline_regions;
    public static int hotline_regions_realme = R.array.hotline_regions_realme;
}
