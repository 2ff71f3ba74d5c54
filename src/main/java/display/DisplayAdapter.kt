package display

import android.app.Activity
import android.view.WindowManager

object DisplayAdapter {
    /** Lets the activity draw into the display cutout area, as the pages pad for it themselves. */
    fun apply(activity: Activity) {
        // Reassigning attributes is what applies the change; mutating the returned object alone
        // does not.
        activity.window.attributes = activity.window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}
