/*
 * Gathers string identifiers as static int fields: sixteen hard-coded slots, then named fields
 * copied from R.string when the class initializes. Most named fields read cr_-prefixed entries;
 * one reads backDescription, with no prefix, through a fully qualified R, and the last three read
 * fb_-prefixed entries. Field names and R names often differ in case or wording, so the R entry on
 * the right, not the field name, decides which resource a field refers to.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class StringRes {

    /**
     * Slot values ascend with small skips, and stringSlot16 sits four past stringSlot15. None of
     * them is tied to R.string.
     */
    public static int               stringSlot01               = 2131755062;
    public static int               stringSlot02               = 2131755063;
    public static int               stringSlot03               = 2131755065;
    public static int               stringSlot04               = 2131755067;
    public static int               stringSlot05               = 2131755068;
    public static int               stringSlot06               = 2131755069;
    public static int               stringSlot07               = 2131755070;
    public static int               stringSlot08               = 2131755071;
    public static int               stringSlot09               = 2131755072;
    public static int               stringSlot10               = 2131755073;
    public static int               stringSlot11               = 2131755074;
    public static int               stringSlot12               = 2131755075;
    public static int               stringSlot13               = 2131755076;
    public static int               stringSlot14               = 2131755077;
    public static int               stringSlot15               = 2131755078;
    public static int               stringSlot16               = 2131755082;

    /**
     * The fully qualified name resolves to the same R class as the import, and unlike the other
     * named fields this entry carries no cr_ prefix.
     */
    public static int backDescription = com.coloros.operationManual.R.string.backDescription;
    public static int report_feedback_tab = R.string.cr_report_feedback_tab;
    public static int event_center = R.string.cr_event_center;
    public static int my_co_create = R.string.cr_my_co_create;
    public static int event_attend_default = R.string.cr_event_attend_default;
    public static int event_attend_other = R.string.cr_event_attend_other;
    public static int refreshLoading = R.string.cr_refresh_loading;
    public static int refreshFinished = R.string.cr_refresh_finished;
    public static int op_tasting_abnormal_text = R.string.cr_op_tasting_abnormal_text;
    public static int op_tasting_abnormal_sub_text = R.string.cr_op_tasting_abnormal_sub_text;
    public static int op_tasting_abnormal_button_text = R.string.cr_op_tasting_abnormal_button_text;
    public static int op_tasting_update_button_text = R.string.cr_op_tasting_update_button_text;
    public static int op_tasting_download_button_text = R.string.cr_op_tasting_download_button_text;
    /**
     * The upper-case fields from APPLY_TASTER through OTA_TITLE keep their case in R and only gain
     * the cr_ prefix.
     */
    public static int APPLY_TASTER = R.string.cr_APPLY_TASTER;
    public static int COMPLETE_DEVICE_INFORMATION = R.string.cr_COMPLETE_DEVICE_INFORMATION;
    public static int BETA_TEST_RECRUITMENT_HAS_BEGUN = R.string.cr_BETA_TEST_RECRUITMENT_HAS_BEGUN;
    public static int ALL_TAST_REGISTERED = R.string.cr_ALL_TAST_REGISTERED;
    public static int HIGH_PERFORMANCE_TASTING = R.string.cr_HIGH_PERFORMANCE_TASTING;
    public static int SOMEBODY = R.string.cr_SOMEBODY;
    public static int OTA_TITLE = R.string.cr_OTA_TITLE;
    public static int community_dialog_title_oneplus = R.string.cr_community_dialog_title_oneplus;
    public static int community_dialog_title_store = R.string.cr_community_dialog_title_store;
    public static int community_dialog_message = R.string.cr_community_dialog_message;
    public static int community_dialog_negative = R.string.cr_community_dialog_negative;
    public static int community_dialog_positive = R.string.cr_community_dialog_positive;
    /**
     * From loginTitle through privacyPolicy, names are camelCase in both the field and the R
     * entry.
     */
    public static int loginTitle = R.string.cr_loginTitle;
    public static int loginSummary = R.string.cr_loginSummary;
    public static int loginButton = R.string.cr_loginButton;
    public static int authTitle = R.string.cr_authTitle;
    public static int authSummary = R.string.cr_authSummary;
    public static int authButton = R.string.cr_authButton;
    public static int authFailedToast = R.string.cr_authFailedToast;
    public static int loadFailedTitle = R.string.cr_loadFailedTitle;
    public static int loadFailedSummary = R.string.cr_loadFailedSummary;
    public static int retryButton = R.string.cr_retryButton;
    public static int accountNameFormat = R.string.cr_accountNameFormat;
    public static int noActivityText = R.string.cr_noActivityText;
    public static int authDialogTitle = R.string.cr_authDialogTitle;
    public static int authDialogConfirm = R.string.cr_authDialogConfirm;
    public static int authDialogCancel = R.string.cr_authDialogCancel;
    public static int authAgreementContent = R.string.cr_authAgreementContent;
    public static int registrationAgreement = R.string.cr_registrationAgreement;
    public static int privacyPolicyLink = R.string.cr_privacyPolicyLink;
    public static int privacyPolicy = R.string.cr_privacyPolicy;
    /**
     * The four activity status fields use pass and fail, matching cr_activity_status_pass and
     * cr_activity_status_fail, whereas the color names in ColorRes use passed and failed.
     */
    public static int activity_status_reviewing = R.string.cr_activity_status_reviewing;
    public static int activity_status_pass = R.string.cr_activity_status_pass;
    public static int activity_status_fail = R.string.cr_activity_status_fail;
    public static int activity_status_submitted = R.string.cr_activity_status_submitted;
    // creators web page
    public static int abnormalTitle = R.string.fb_abnormalTitle;
    /**
     * abnormalSubtitle reads the fb_emptySubtitle entry and abnormalOperationText reads
     * fb_errorOperation, so these two names do not match their R entries; only abnormalTitle does.
     */
    public static int abnormalSubtitle = R.string.fb_emptySubtitle;
    public static int abnormalOperationText = R.string.fb_errorOperation;
}
