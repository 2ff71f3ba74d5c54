package resourceids;

import com.coloros.operationManual.R;

/**
 * Mutable static ints. Values rise in declaration order.
 */
public final class StringRes {

    public static int               stringSlot01               = 2131755062;
    public static int               stringSlot02               = 2131755063;
    /**
     * The value 2131755064 is skipped between slots 2 and 3, and 2131755066 between slots 3 and 4.
     */
    public static int               stringSlot03               = 2131755065;
    public static int               stringSlot04               = 2131755067;
    public static int               stringSlot05               = 2131755068;
    public static int               stringSlot06               = 2131755069;
    public static int               stringSlot07               = 2131755070;
    public static int               stringSlot08               = 2131755071;
    public static int               stringSlot09               = 2131755072;
    public static int               stringSlot10               = 2131755073;
    public static int               stringSlot11               = 2131755074;
    public static int               stringSlot12               = 2131755075;
    public static int               stringSlot13               = 2131755076;
    public static int               stringSlot14               = 2131755077;
    public static int               stringSlot15               = 2131755078;
    /**
     * The jump from 2131755078 to 2131755082 skips three values.
     */
    public static int               stringSlot16               = 2131755082;

    public static int backDescription = com.coloros.operationManual.R.string.backDescription;
    public static int report_feedback_tab = R.string.cr_report_feedback_tab;
    public static int event_center = R.string.cr_event_center;
    public static int my_co_create = R.string.cr_my_co_create;
    public static int event_attend_default = R.string.cr_event_attend_default;
    public static int event_attend_other = R.string.cr_event_attend_other;
    public static int refreshLoading = R.string.cr_refresh_loading;
    public static int refreshFinished = R.string.cr_refresh_finished;
}
