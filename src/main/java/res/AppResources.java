/*
 * Gathers string resource ids under the names callers read, in non-final static fields. Both
 * after-service title fields point at the same string, and manualTitle reuses main_title.
 */
package res;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int enableAppTitle = R.string.enable_app_title;
    public static int enableAppMessage = R.string.enable_app_message;
    public static int enableAppPositive = R.string.enable_app_positive;
    public static int manualTitle = R.string.main_title;
    public static int afterServiceTitle = R.string.om_after_sale_page_txt;
    public static int afterServiceTitleLegacy = R.string.om_after_sale_page_txt;
    public static int aboutPhoneTitle = R.string.about_phone_title;
    public static int productSafeTitle = R.string.column_product_safety;
}
