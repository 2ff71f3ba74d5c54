/*
 * Provides view identifiers as static int fields: twenty-one Extra and twenty-six Base hard-coded
 * literals, followed by fourteen fields copied from the imported R.id class when the class
 * initializes. The literal groups do not track R.id, while the named fields take R.id's value at
 * the moment of initialization. Neither kind is final, so a runtime assignment replaces the value
 * for all later readers.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class IdRes {

    /**
     * Extra values ascend, and all are larger than every Base value.
     */
    public static int idExtra01 = 2131297189;
    public static int idExtra02 = 2131297190;
    public static int idExtra03 = 2131297202;
    public static int idExtra04 = 2131297203;
    public static int idExtra05 = 2131297204;
    public static int idExtra06 = 2131297205;
    public static int idExtra07 = 2131297206;
    public static int idExtra08 = 2131297208;
    public static int idExtra09 = 2131297209;
    public static int idExtra10 = 2131297211;
    public static int idExtra11 = 2131297242;
    public static int idExtra12 = 2131297271;
    public static int idExtra13 = 2131297277;
    public static int idExtra14 = 2131297305;
    public static int idExtra15 = 2131297306;
    public static int idExtra16 = 2131297348;
    public static int idExtra17 = 2131297349;
    public static int idExtra18 = 2131297400;
    public static int idExtra19 = 2131297401;
    public static int idExtra20 = 2131297404;
    public static int idExtra21 = 2131297410;

    /**
     * Base values ascend. The last one, idBase26, is exactly one below idExtra01, so the two
     * groups meet without overlapping.
     */
    public static int idBase01 = 2131296352;
    public static int idBase02 = 2131296353;
    public static int idBase03 = 2131296354;
    public static int idBase04 = 2131296357;
    public static int idBase05 = 2131296358;
    public static int idBase06 = 2131296360;
    public static int idBase07 = 2131296364;
    public static int idBase08 = 2131296366;
    public static int idBase09 = 2131296367;
    public static int idBase10 = 2131296370;
    public static int idBase11 = 2131296375;
    public static int idBase12 = 2131296445;
    public static int idBase13 = 2131296553;
    public static int idBase14 = 2131296554;
    public static int idBase15 = 2131296600;
    public static int idBase16 = 2131296604;
    public static int idBase17 = 2131296616;
    public static int idBase18 = 2131296620;
    public static int idBase19 = 2131296666;
    public static int idBase20 = 2131296697;
    public static int idBase21 = 2131296739;
    public static int idBase22 = 2131296761;
    public static int idBase23 = 2131296770;
    public static int idBase24 = 2131296856;
    public static int idBase25 = 2131297069;
    public static int idBase26 = 2131297188;
    /**
     * Every named field reads a cr_-prefixed R.id entry. The three camelCase fields animationView,
     * statusText and authDialogText map to the underscore names cr_animation_view, cr_status_text
     * and cr_auth_dialog_text.
     */
    public static int container = R.id.cr_container;
    public static int carousel_image = R.id.cr_carousel_image;
    public static int carousel_badge = R.id.cr_carousel_badge;
    public static int animationView = R.id.cr_animation_view;
    public static int statusText = R.id.cr_status_text;
    public static int ota_header_title = R.id.cr_ota_header_title;
    public static int ota_plan = R.id.cr_ota_plan;
    public static int ota_tips = R.id.cr_ota_tips;
    public static int ota_title = R.id.cr_ota_title;
    public static int ota_plan_layout = R.id.cr_ota_plan_layout;
    public static int co_create_large_card_picture = R.id.cr_co_create_large_card_picture;
    public static int authDialogText = R.id.cr_auth_dialog_text;
    public static int event_status_text = R.id.cr_event_status_text;
    public static int event_status_icon = R.id.cr_event_status_icon;
}
