package lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** The lifecycle of a CDP card view, driven by the view's window visibility. */
class CdpLifecycleOwner : LifecycleOwner {
    /**
     * The registry starts INITIALIZED and moves only when events are handled on it.
     */
    private val registry = LifecycleRegistry(this)

    override fun getLifecycle(): LifecycleRegistry = registry
}
