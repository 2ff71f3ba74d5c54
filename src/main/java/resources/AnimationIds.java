package resources;

import com.coloros.operationManual.R;

/** Resources the feedback and tips screens read by name. */
public final class AnimationIds {
    /**
     * Raw resources for the empty, error and abnormal page states.
     */
    public static int emptyAnimation = R.raw.fb_empty_animation;
    public static int errorAnimation = R.raw.fb_error_animation;
    public static int abnormalAnimation = R.raw.fb_abnormal_animation;
}
