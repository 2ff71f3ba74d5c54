package res;

import com.coloros.operationManual.R;

/** Resources the feedback and tips screens read by name. */
public final class AnimIds {
    /**
     * The same four anim resources as TransitionAnimRes, under different names.
     */
    public static int tabNextEnter = R.anim.fb_tab_next_enter;
    public static int tabNextExit = R.anim.fb_tab_next_exit;
    public static int tabPrevEnter = R.anim.fb_tab_prev_enter;
    public static int tabPrevExit = R.anim.fb_tab_prev_exit;
}
