package resources;

import com.coloros.operationManual.R;

/** Resources the feedback and tips screens read by name. */
public final class ResIds {
    /**
     * The feedback title string, exposed under the name titleRes.
     */
    public static int titleRes = R.string.fb_titleRes;
}
