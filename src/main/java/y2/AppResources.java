/*
 * Gathers string ids in static fields for the main title, the user-solve title, and the network
 * dialog's title, message and two buttons.
 */
package y2;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int mainTitle = R.string.main_title;
    public static int userSolveTitle = R.string.user_solve_title;
    public static int netDialogTitle = R.string.net_dialog_title;
    public static int netDialogMessage = R.string.net_dialog_message;
    public static int netDialogNegative = R.string.net_dialog_negative;
    public static int netDialogPositive = R.string.net_dialog_positive;
}
