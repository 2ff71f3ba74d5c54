// Stand-in for the maker's feedback SDK: its feedback pages (submit a feedback, my feedback) and
// their server are not on this host. It keeps the parameters the app puts for the next page and
// records each page the app opens (code, path, parameters) in OPENED; no page is shown.
package feedback;

import android.content.Context;
import android.util.Log;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppFeedbackHelper {
    public static final List<String> OPENED = new CopyOnWriteArrayList<>();
    private static final Map<String, String> PARAMS = new LinkedHashMap<>();
    private static AppFeedbackHelper instance;

    public static synchronized AppFeedbackHelper getInstance(Context context) {
        if (instance == null) instance = new AppFeedbackHelper();
        return instance;
    }

    public static synchronized void clearParams() { PARAMS.clear(); }

    public static synchronized void putParam(String key, String value) { PARAMS.put(key, value); }

    public void openFeedback(Context context, boolean fromApp, String code) {
        openFeedbackWithPath(context, fromApp, code, "/");
    }

    public synchronized void openFeedbackWithPath(Context context, boolean fromApp, String code, String path) {
        String page = code + " " + path + " " + PARAMS;
        OPENED.add(page);
        Log.i("AppFeedbackHelper", "feedback page (not on this host): " + page);
    }
}
