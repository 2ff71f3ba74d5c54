/*
 * Holds the string ids for the service info and the domestic region name.
 */
package app.res.misc;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int realmeServiceInfo = R.string.realme_service_info;
    public static int domesticRegionName = R.string.domestic_region_name;
}
