/*
 * Maps color identifiers to static int fields. Eight slots hold hard-coded literals, while the
 * named fields copy values from the imported R.color class when this class is initialized.
 */
package resourceids;

import com.coloros.operationManual.R;

public final class ColorRes {

    /**
     * The slots are fixed literals and do not follow R; their values run in ascending order.
     */
    public static int               colorSlot1   = 2131100971;
    public static int               colorSlot2   = 2131100972;
    public static int               colorSlot3   = 2131100985;
    public static int               colorSlot4   = 2131100986;
    public static int               colorSlot5   = 2131100987;
    public static int               colorSlot6   = 2131100988;
    public static int               colorSlot7   = 2131100989;
    public static int               colorSlot8   = 2131100990;

    /**
     * Each named field is read from R once, at class initialization, so a field reassigned later
     * no longer reflects R.
     */
    public static int color_ffffff = R.color.cr_color_ffffff;
    public static int color_419be4 = R.color.cr_color_419be4;
    public static int ota_title_text = R.color.cr_ota_title_text;
    public static int card_placeholder = R.color.cr_card_placeholder;
    public static int status_reviewing_text = R.color.cr_status_reviewing_text;
    public static int status_reviewing_circle = R.color.cr_status_reviewing_circle;
    public static int status_passed_text = R.color.cr_status_passed_text;
    public static int status_passed_circle = R.color.cr_status_passed_circle;
    public static int status_failed_text = R.color.cr_status_failed_text;
    public static int status_failed_circle = R.color.cr_status_failed_circle;
    public static int status_submitted_text = R.color.cr_status_submitted_text;
    public static int status_submitted_circle = R.color.cr_status_submitted_circle;
}
