package gesture

import android.view.View

object GestureNavUtil {
    /**
     * Under gesture navigation the list scrolls behind the gesture bar: the bottom padding is not
     * clipped, unless [clip] asks for it.
     */
    @JvmStatic
    fun adjustForGestureNav(view: View, clip: Boolean) {
        // Views that are not a ViewGroup, and button navigation, are left unchanged.
        if (nav.GestureNavUtil.isGestureNav(view.context) && view is android.view.ViewGroup) {
            view.clipToPadding = clip
        }
    }
}
