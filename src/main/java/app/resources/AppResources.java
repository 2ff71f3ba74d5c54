/*
 * String resource ids for the share chooser title and for the statement, safety notice, health and
 * safety, troubleshooting and model notice texts. Callers reach them by these field names.
 */
package app.resources;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int SHARE_CHOOSER_TITLE = R.string.share_chooser_title;
    public static int statementTitle = R.string.statement_title;
    public static int safetyNoticeTitle = R.string.safety_notice_title;
    public static int healthAndSafetyTitle = R.string.health_and_safety_title;
    public static int troubleshootingTitle = R.string.troubleshooting_title;
    public static int modelExtraNotice = R.string.model_extra_notice;
}
