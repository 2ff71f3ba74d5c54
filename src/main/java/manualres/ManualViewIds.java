package manualres;

import com.coloros.operationManual.R;

public final class ManualViewIds {
    public static int toolbarTitle = R.id.fb_toolbarTitle;
}
