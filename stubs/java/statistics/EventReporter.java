// Stand-in for the maker's statistics SDK: events are written to the log instead of being uploaded.
package statistics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class EventReporter {
    private static final String TAG = "EventReporter";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void report(Context context, String group, String id, Map<String, String> values) {
        Log.i(TAG, group + "/" + id + " " + values);
    }
}
