/*
 * Exposes four hard-coded style slots and two style fields copied from R.style at class
 * initialization.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class StyleRes {

    public static int styleSlot1 = 2131821908;
    public static int styleSlot2 = 2131822043;
    public static int styleSlot3 = 2131822055;
    public static int styleSlot4 = 2131822056;

    public static int title_emphasis = R.style.cr_title_emphasis;
    public static int title_normal = R.style.cr_title_normal;
}
