/*
 * Collects drawable ids as public static ints: fourteen fixed literals, then fields bound to R
 * drawables at class load for navigation, feedback, tips and share icons. No field is final, so a
 * reassignment is seen by every later reader.
 */
package app.res.ids;

import com.coloros.operationManual.R;

public final class DrawableIds {
    public static int id7f08041a = 2131231770;
    public static int id7f080423 = 2131231779;
    public static int id7f080426 = 2131231782;
    public static int id7f080427 = 2131231783;
    public static int id7f080428 = 2131231784;
    public static int id7f080429 = 2131231785;
    public static int id7f080566 = 2131232102;
    public static int id7f08058c = 2131232140;
    public static int id7f080868 = 2131232872;
    public static int id7f080869 = 2131232873;
    public static int id7f08086a = 2131232874;
    public static int id7f08086b = 2131232875;
    public static int id7f08086c = 2131232876;
    public static int id7f08086d = 2131232877;
    /**
     * backIcon, NAV_BACK and navigationIcon all start with the same back icon id. The three names
     * stay interchangeable until one of them is reassigned.
     */
    public static int backIcon = com.coloros.operationManual.R.drawable.manual_back_icon;
    public static int NAV_BACK = com.coloros.operationManual.R.drawable.manual_back_icon;
    public static int navigationIcon = com.coloros.operationManual.R.drawable.manual_back_icon;
    // feedback and tips
    public static int catalogueIcon = R.drawable.fb_catalogueicon;
    /**
     * The share icon fields drop the underscore-free R names into camelCase, so
     * icShareWechatMoments maps to fb_icsharewechatmoments.
     */
    public static int icShareMore = R.drawable.fb_icsharemore;
    public static int icShareQq = R.drawable.fb_icshareqq;
    public static int icShareWechat = R.drawable.fb_icsharewechat;
    public static int icShareWechatMoments = R.drawable.fb_icsharewechatmoments;
    public static int icShareWeibo = R.drawable.fb_icshareweibo;
    public static int progressFlash = R.drawable.fb_progressflash;
    public static int shareDefaultImage = R.drawable.fb_sharedefaultimage;
}
