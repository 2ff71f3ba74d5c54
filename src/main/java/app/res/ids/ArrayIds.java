/*
 * Publishes array ids as public static ints that callers can reassign: three are fixed literals,
 * and the feedback and tips fields copy R array ids when the class first loads.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class ArrayIds {
    public static int id7f0f0011 = 2131689489;
    public static int id7f0f0012 = 2131689490;
    public static int id7f0f0013 = 2131689491;
    // feedback and tips
    public static int os15_intro_icon = R.array.fb_os15_intro_icon;
    public static int os16_intro_icon = R.array.fb_os16_intro_icon;
    public static int survey_icon = R.array.fb_survey_icon;
}
