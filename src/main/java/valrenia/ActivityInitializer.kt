package valrenia

import android.app.Activity
import com.coloros.operationManual.valrenia.manager.ActivityCollector

/**
 * Holds no state; every call hands the activity straight to ActivityCollector.
 */
object ActivityInitializer {
    /** Records the screen among the app's open activities (the base activity removes it again). */
    fun setup(activity: Activity) {
        ActivityCollector.register(activity)
    }
}
