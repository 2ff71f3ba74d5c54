/*
 * Lists drawable identifiers as static int fields in three groups: nineteen Extra literals and
 * twenty-six Base literals fixed in source, then seven fields copied from the imported R.drawable
 * class at class initialization. Because none is final, an assignment elsewhere changes the value
 * every later reader gets, and none qualifies as a compile-time constant.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class DrawableRes {

    /**
     * Extra values run in ascending order, with a single skipped value between drawableExtra10 and
     * drawableExtra11.
     */
    public static int drawableExtra01 = 2131231739;
    public static int drawableExtra02 = 2131231740;
    public static int drawableExtra03 = 2131231741;
    public static int drawableExtra04 = 2131231742;
    public static int drawableExtra05 = 2131231743;
    public static int drawableExtra06 = 2131231744;
    public static int drawableExtra07 = 2131231745;
    public static int drawableExtra08 = 2131231746;
    public static int drawableExtra09 = 2131231747;
    public static int drawableExtra10 = 2131231748;
    public static int drawableExtra11 = 2131231750;
    public static int drawableExtra12 = 2131231751;
    public static int drawableExtra13 = 2131231752;
    public static int drawableExtra14 = 2131231753;
    public static int drawableExtra15 = 2131231754;
    public static int drawableExtra16 = 2131231755;
    public static int drawableExtra17 = 2131231756;
    public static int drawableExtra18 = 2131231757;
    public static int drawableExtra19 = 2131231758;

    /**
     * Base values are ascending but not contiguous, and all are smaller than every Extra value, so
     * the two groups do not overlap.
     */
    public static int drawableBase01  = 2131231681;
    public static int drawableBase02  = 2131231683;
    public static int drawableBase03  = 2131231684;
    public static int drawableBase04  = 2131231685;
    public static int drawableBase05  = 2131231688;
    public static int drawableBase06  = 2131231689;
    public static int drawableBase07  = 2131231690;
    public static int drawableBase08  = 2131231691;
    public static int drawableBase09  = 2131231696;
    public static int drawableBase10  = 2131231697;
    public static int drawableBase11  = 2131231698;
    public static int drawableBase12  = 2131231700;
    public static int drawableBase13  = 2131231701;
    public static int drawableBase14  = 2131231702;
    public static int drawableBase15  = 2131231705;
    public static int drawableBase16  = 2131231707;
    public static int drawableBase17  = 2131231708;
    public static int drawableBase18  = 2131231710;
    public static int drawableBase19  = 2131231711;
    public static int drawableBase20  = 2131231712;
    public static int drawableBase21  = 2131231718;
    public static int drawableBase22  = 2131231729;
    public static int drawableBase23  = 2131231730;
    public static int drawableBase24  = 2131231731;
    public static int drawableBase25  = 2131231732;
    public static int drawableBase26  = 2131231733;
    /**
     * The badge fields and both background images map to cr_-prefixed entries of the same name.
     * defaultAvatar reads cr_default_image, so its field name and its R name differ.
     */
    public static int badge_activity_sign_up = R.drawable.cr_badge_activity_sign_up;
    public static int badge_reward_research = R.drawable.cr_badge_reward_research;
    public static int badge_reward_collection = R.drawable.cr_badge_reward_collection;
    public static int badge_product_research = R.drawable.cr_badge_product_research;
    public static int img_background_1_1 = R.drawable.cr_img_background_1_1;
    public static int img_background_1_2 = R.drawable.cr_img_background_1_2;
    public static int defaultAvatar = R.drawable.cr_default_image;
}
