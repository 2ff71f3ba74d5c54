/*
 * Renames the fb_tab animations by direction: next-tab enter and exit become slideInRight and
 * slideOutLeft, and previous-tab gets the mirror pair.
 */
package res;

import com.coloros.operationManual.R;

/** Slide animations between the creators hub's tabs. */
public final class TransitionAnimRes {
    public static int slideInRight = R.anim.fb_tab_next_enter;
    public static int slideOutLeft = R.anim.fb_tab_next_exit;
    public static int slideInLeft = R.anim.fb_tab_prev_enter;
    public static int slideOutRight = R.anim.fb_tab_prev_exit;
}
