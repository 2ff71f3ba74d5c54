package colors;

import com.coloros.operationManual.R;

/** Colours the feedback and tips pages read by name. */
public final class ImageDefaults {
    /**
     * These hold resource ids, not ARGB values; resolve them through a context. The fields are not
     * final, so any caller can reassign them.
     */
    public static int indicatorDotColor = R.color.fb_indicatorDotColor;
    public static int indicatorTraceColor = R.color.fb_indicatorTraceColor;
    public static int pageBackground = R.color.page_background;
    public static int default_image = R.drawable.cr_default_image;
    /**
     * Holds the same resource id as pageBackground.
     */
    public static int PAGE_BACKGROUND_COLOR = R.color.page_background;
}
