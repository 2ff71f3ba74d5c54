/*
 * Collects dimension identifiers as static int fields. Eleven slots are literal numbers, and the
 * remaining fields copy entries from the imported R.dimen class when this class first initializes.
 * Many names come in pairs, either a default and a small variant or a 1dp1 and a 1dp2 variant, and
 * each such pair gives two separate identifiers rather than one field that adapts.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class DimenRes {

    /**
     * Slot values are hard-coded and ascending. They are not tied to R.dimen, so they change only
     * when edited here or reassigned at runtime.
     */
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

    /**
     * The two grid entries use the fb_ prefix in R and the rest use cr_, yet all are exposed under
     * unprefixed names. Renaming an R entry requires editing the matching line here.
     */
    public static int grid_child_min_width = R.dimen.fb_grid_child_min_width;
    public static int grid_child_min_width_small = R.dimen.fb_grid_child_min_width_small;
    public static int banner_height = R.dimen.cr_banner_height;
    public static int banner_height_small = R.dimen.cr_banner_height_small;
    public static int banner_page_margin = R.dimen.cr_banner_page_margin;
    public static int banner_page_margin_small = R.dimen.cr_banner_page_margin_small;
    /**
     * loadingViewHeight is the only camelCase name here whose R entry, cr_loading_view_height,
     * uses underscores instead.
     */
    public static int loadingViewHeight = R.dimen.cr_loading_view_height;
    public static int co_create_container_padding_h_1 = R.dimen.cr_co_create_container_padding_h_1;
    public static int co_create_container_padding_h_2 = R.dimen.cr_co_create_container_padding_h_2;
    public static int co_create_container_padding_h_1dp1 = R.dimen.cr_co_create_container_padding_h_1dp1;
    public static int co_create_container_padding_h_1dp2 = R.dimen.cr_co_create_container_padding_h_1dp2;
    public static int co_create_header_height_1dp1 = R.dimen.cr_co_create_header_height_1dp1;
    public static int co_create_header_height_1dp2 = R.dimen.cr_co_create_header_height_1dp2;
    public static int co_create_news_card_vertical_gap_1dp1 = R.dimen.cr_co_create_news_card_vertical_gap_1dp1;
    public static int co_create_news_card_vertical_gap_1dp2 = R.dimen.cr_co_create_news_card_vertical_gap_1dp2;
    public static int news_corner_radius = R.dimen.cr_news_corner_radius;
    public static int horizontalPadding = R.dimen.cr_horizontalPadding;
    public static int horizontalPaddingSmall = R.dimen.cr_horizontalPaddingSmall;
    public static int emptyTopMargin = R.dimen.cr_emptyTopMargin;
    public static int emptyTopMarginSmall = R.dimen.cr_emptyTopMarginSmall;
    public static int emptyBottomMargin = R.dimen.cr_emptyBottomMargin;
    public static int emptyBottomMarginSmall = R.dimen.cr_emptyBottomMarginSmall;
    public static int event_status_corner_radius = R.dimen.cr_event_status_corner_radius;
}
