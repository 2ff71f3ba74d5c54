package resources;

import com.coloros.operationManual.R;

/** Resources the feedback and tips screens read by name. */
public final class StyleableIds {
    /**
     * These are indexes into the PageStatusLayout attribute array below and are only meaningful
     * with it.
     */
    public static int titleText = R.styleable.PageStatusLayout_titleText;
    public static int errorBackground = R.styleable.PageStatusLayout_errorBackground;
    public static int emptyBackground = R.styleable.PageStatusLayout_emptyBackground;
    public static int[] PageStatusLayout = R.styleable.PageStatusLayout;
}
