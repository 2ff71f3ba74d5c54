package base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A home page that pads its insets container for the navigation bar when it needs to.
 */
abstract class BaseInsetsFragment : BaseFragment() {

    open fun needsNavigationBarPadding(): Boolean = false

    open fun getInsetsContainer(): ViewGroup? = null

    open fun onInsetsApplied(activity: Activity?, view: View?, rootInsets: WindowInsetsCompat?) {
    }

    /** The bars around the page may have changed (tabs shown or hidden): apply the insets again. */
    open fun updateSystemBars(activity: Activity?) {
        view?.requestApplyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the bottom padding changes, and the other sides stay as they were.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            if (needsNavigationBarPadding()) {
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                getInsetsContainer()?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, bottom) }
            }
            // Runs whether or not padding was applied. The insets are returned unconsumed, so
            // children still get them.
            onInsetsApplied(activity, v, insets)
            insets
        }
    }
}
