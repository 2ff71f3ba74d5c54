package manualres;

import com.coloros.operationManual.R;

public final class CommonDimens {
    public static int toolbarWidthDelta = R.dimen.fb_toolbarWidthDelta;
}
