/*
 * String resource ids for the manual, guide, web, after-service and safety columns, their paths,
 * the service titles and the feedback messages. Each field mirrors one string id under the name
 * callers use. The fields are mutable statics, so an assignment anywhere changes what every reader
 * gets.
 */
package appres;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int column_manual = R.string.column_manual;
    public static int manual_path = R.string.manual_path;
    public static int column_guide = R.string.column_guide;
    public static int guide_path = R.string.guide_path;
    public static int column_web_page = R.string.column_web_page;
    public static int column_web_guide = R.string.column_web_guide;
    public static int column_after_service = R.string.column_after_service;
    public static int column_service_center = R.string.column_service_center;
    public static int column_product_safety = R.string.column_product_safety;
    public static int column_product_details = R.string.column_product_details;
    public static int web_page_suffix = R.string.web_page_suffix;
    public static int SERVICE_ENTRY_TITLE = R.string.service_entry_title;
    public static int SERVICE_INFO_TITLE = R.string.service_info_title;
    public static int NO_MAIL_APP_TIP = R.string.no_mail_app_tip;
    public static int MANUAL_TITLE = R.string.manual_list_title;
    // feedback and tips
    public static int statement_secondary_text = R.string.fb_statement_secondary_text;
    /**
     * retry holds the fb_errorOperation string, so the field name and resource name differ.
     */
    public static int retry = R.string.fb_errorOperation;
    public static int no_internet_unavailable = R.string.fb_no_internet_unavailable;
    public static int Page_refresh_later = R.string.fb_page_refresh_later;
}
