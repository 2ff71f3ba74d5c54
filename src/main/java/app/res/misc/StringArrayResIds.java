/*
 * String-array ids for the safety column titles and the after-service lists, one list per
 * combination of missing hotline or warranty card. The fields are static but not final, so any
 * code can reassign them.
 */
package app.res.misc;

import com.coloros.operationManual.R;

public final class StringArrayResIds {
    public static int safetyColumnTitles = R.array.safetyColumnTitles;
    public static int fullList = R.array.after_service_full_list;
    public static int realmeDomesticList = R.array.after_service_realme_domestic_list;
    public static int noHotlineNoWarrantyCardList = R.array.after_service_no_hotline_no_warranty_card_list;
    public static int noWarrantyCardList = R.array.after_service_no_warranty_card_list;
    public static int noHotlineList = R.array.after_service_no_hotline_list;
}
