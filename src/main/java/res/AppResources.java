package res;

import com.coloros.operationManual.R;

public final class AppResources {
    public static int enableAppTitle = R.string.enable_app_title;
    public static int enableAppMessage = R.string.enable_app_message;
    public static int enableAppPositive = R.string.enable_app_positive;
}
