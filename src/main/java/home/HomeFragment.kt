package home

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page shown as the Home tab of the feedback and tips main screen.
 */
abstract class HomeFragment : Fragment() {

    /**
     * Null by default: the page offers no container for the screen to scroll.
     */
    open fun getScrollContainer(): ViewGroup? = null

    /** True when the page is the whole screen, with no bottom tabs under it. */
    open fun isStandaloneHome(): Boolean = true
}
