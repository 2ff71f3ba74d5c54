package uikit;

import com.coloros.operationManual.R;

public final class PageDimens {
    public static int toolbarAlphaDistance = R.dimen.fb_toolbarAlphaDistance;
    public static int toolbarWidthDistance = R.dimen.fb_toolbarWidthDistance;
}
