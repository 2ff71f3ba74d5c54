package base

import android.app.Activity
import home.HomeFragment

abstract class BaseFragment : HomeFragment() {
    /** The Creators/Service switches changed, so the bottom tabs may have come or gone: re-pad. */
    open fun handleFunctionSwitch(activity: Activity?) {
        // Does nothing until the view exists. After that, the insets listener runs again.
        view?.requestApplyInsets()
    }
}
