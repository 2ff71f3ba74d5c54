/*
 * Exposes color ids as public static ints that callers can reassign. Six are fixed literals, while
 * the feedback, tips and card fields copy their values from the R class when the class first
 * loads.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class ColorIds {
    public static int id7f06057b = 2131101051;
    public static int id7f060a7a = 2131102330;
    public static int id7f060e5a = 2131103322;
    public static int id7f060e5b = 2131103323;
    public static int id7f060e63 = 2131103331;
    public static int id7f060e64 = 2131103332;
    // feedback and tips
    public static int gradientEdge = R.color.fb_gradientEdge;
    public static int gradientMid = R.color.fb_gradientMid;
    public static int statusBarBackground = R.color.fb_statusBarBackground;
    // CDP card
    public static int ripple_color = R.color.cdp_ripple_color;
}
