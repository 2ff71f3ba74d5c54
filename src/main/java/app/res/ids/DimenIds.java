/*
 * Gathers dimension ids as public, non-final static ints for other code to read. The first block
 * is fixed integer literals. The rest are copied from the R class during class initialization, so
 * they match what R holds in the same build. Since no field is final, a write from anywhere
 * changes what every later reader sees.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class DimenIds {
    public static int id7f0701bb = 2131165627;
    public static int id7f0701bd = 2131165629;
    public static int id7f0701be = 2131165630;
    public static int id7f0706b3 = 2131166899;
    public static int id7f0706b4 = 2131166900;
    public static int id7f0706b5 = 2131166901;
    public static int id7f0706b6 = 2131166902;
    public static int id7f0706d5 = 2131166933;
    public static int id7f0706d6 = 2131166934;
    public static int id7f0706d7 = 2131166935;
    public static int id7f0706d8 = 2131166936;
    public static int id7f0706d9 = 2131166937;
    public static int id7f0706da = 2131166938;
    public static int id7f0706db = 2131166939;
    public static int id7f0706dd = 2131166941;
    public static int id7f0707c4 = 2131167172;
    public static int id7f070b09 = 2131168009;
    public static int id7f070b0a = 2131168010;
    /**
     * These three name R by its full package path, which resolves to the same class as the import.
     * Unlike the fields below, they keep their R entry names without a prefix.
     */
    public static int toolbarHeight = com.coloros.operationManual.R.dimen.toolbarHeight;
    public static int LIST_TOP_OFFSET = com.coloros.operationManual.R.dimen.LIST_TOP_OFFSET;
    public static int appBarOffset = com.coloros.operationManual.R.dimen.appBarOffset;
    // feedback and tips
    public static int bannerHeight = R.dimen.fb_bannerHeight;
    public static int bannerHeightSmallScreen = R.dimen.fb_bannerHeightSmallScreen;
    public static int bannerPageMargin = R.dimen.fb_bannerPageMargin;
    public static int classificationListWideMargin = R.dimen.fb_classificationListWideMargin;
    public static int gridItemTopSpacing = R.dimen.fb_gridItemTopSpacing;
    public static int hotTipsListWideMargin = R.dimen.fb_hotTipsListWideMargin;
    public static int listHorizontalMargin = R.dimen.fb_listHorizontalMargin;
    // settings and privacy screens
    public static int personal_info_padding_small_screen = R.dimen.fb_personal_info_padding_small_screen;
    public static int personal_info_padding_default = R.dimen.fb_personal_info_padding_default;
    // CDP card
    public static int ripple_padding_horizontal = R.dimen.cdp_ripple_padding_horizontal;
    public static int ripple_padding_vertical = R.dimen.cdp_ripple_padding_vertical;
}
