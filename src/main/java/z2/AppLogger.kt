package z2

import android.app.Application
import android.content.res.Configuration

/**
 * A module the Application loads through ServiceLoader and hands its lifecycle on to.
 */
interface AppLogger {
    /**
     * Only initialize has to be implemented; the other callbacks default to doing nothing.
     */
    fun initialize(application: Application)

    fun onConfigurationChanged(newConfig: Configuration) {}

    fun onLowMemory() {}

    fun onTrimMemory(level: Int) {}

    fun terminate() {}
}
