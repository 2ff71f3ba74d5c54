package resourceids;

import com.coloros.operationManual.R;

/**
 * Mutable static ints. Values rise in declaration order with gaps between pairs, for example
 * 2131165490 then 2131165502.
 */
public final class DimenRes {

    public static int               dimenSlot01   = 2131165489;
    public static int               dimenSlot02   = 2131165490;
    public static int               dimenSlot03   = 2131165502;
    public static int               dimenSlot04   = 2131165503;
    public static int               dimenSlot05   = 2131165521;
    public static int               dimenSlot06   = 2131165522;
    public static int               dimenSlot07   = 2131165534;
    public static int               dimenSlot08   = 2131165535;
    public static int               dimenSlot09   = 2131165539;
    public static int               dimenSlot10   = 2131165540;
    public static int               dimenSlot11   = 2131165541;

    public static int grid_child_min_width = R.dimen.fb_grid_child_min_width;
    public static int grid_child_min_width_small = R.dimen.fb_grid_child_min_width_small;
    public static int banner_height = R.dimen.cr_banner_height;
    public static int banner_height_small = R.dimen.cr_banner_height_small;
    public static int banner_page_margin = R.dimen.cr_banner_page_margin;
    public static int banner_page_margin_small = R.dimen.cr_banner_page_margin_small;
    public static int loadingViewHeight = R.dimen.cr_loading_view_height;
}
