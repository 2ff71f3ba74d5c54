/*
 * Holds three fixed style ids, plus two fields copied from R at class load. One of the two copies
 * the Design light bottom sheet dialog theme, which has no fb_ prefix.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class StyleIds {
    public static int id7f130006 = 2131951622;
    public static int id7f130007 = 2131951623;
    public static int id7f130008 = 2131951624;
    // feedback and tips
    public static int bottomSheetDialog = R.style.Theme_Design_Light_BottomSheetDialog;
    // settings and privacy screens
    public static int function_preferences = R.xml.fb_function_preferences;
}
