package app.resources;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int SHARE_CHOOSER_TITLE = R.string.share_chooser_title;
}
