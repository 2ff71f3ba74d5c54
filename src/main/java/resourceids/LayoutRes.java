/*
 * Holds layout identifiers as static int fields: twenty-one hard-coded slots and five fields
 * copied from R.layout when the class initializes.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class LayoutRes {
    /**
     * Slots ascend with a few skipped values. layoutSlot21 lies far beyond layoutSlot20, while the
     * others sit close together.
     */
    public static int layoutSlot01 = 2131492864;
    public static int layoutSlot02 = 2131492866;
    public static int layoutSlot03 = 2131492867;
    public static int layoutSlot04 = 2131492869;
    public static int layoutSlot05 = 2131492870;
    public static int layoutSlot06 = 2131492871;
    public static int layoutSlot07 = 2131492875;
    public static int layoutSlot08 = 2131492876;
    public static int layoutSlot09 = 2131492877;
    public static int layoutSlot10 = 2131492878;
    public static int layoutSlot11 = 2131492879;
    public static int layoutSlot12 = 2131492880;
    public static int layoutSlot13 = 2131492881;
    public static int layoutSlot14 = 2131492882;
    public static int layoutSlot15 = 2131492883;
    public static int layoutSlot16 = 2131492885;
    public static int layoutSlot17 = 2131492886;
    public static int layoutSlot18 = 2131492887;
    public static int layoutSlot19 = 2131492888;
    public static int layoutSlot20 = 2131492889;
    public static int layoutSlot21 = 2131493415;
    /**
     * Field names drop the cr_ prefix, and refreshHeader and authDialogContent map to the
     * underscore names cr_refresh_header and cr_auth_dialog_content.
     */
    public static int refreshHeader = R.layout.cr_refresh_header;
    public static int co_create_header_small = R.layout.cr_co_create_header_small;
    public static int co_create_header_big = R.layout.cr_co_create_header_big;
    public static int authDialogContent = R.layout.cr_auth_dialog_content;
    public static int event_status_view = R.layout.cr_event_status_view;
}
