package theme

import android.content.Context
import android.graphics.Color
import callback.TipsH5Callback

/**
 * Theme state shared by the feedback and tips pages: the page title and theme type, the bar
 * colours, the cached device id and the listener for setting changes made by the H5 pages.
 */
object ThemeColors {
    /**
     * Holds one mutable colour; statusBarColors keeps the value getBackgroundColor returns.
     */
    class BarColors(var defaultColor: Int)

    class DuidStore {
        /**
         * Volatile, so a DUID set on one thread is seen by readers on other threads.
         */
        @Volatile
        private var duid: String? = null

        fun getDuid(): String? = duid

        fun setDuid(value: String?) {
            duid = value
        }
    }

    /**
     * Starts transparent until something changes its defaultColor.
     */
    val statusBarColors = BarColors(Color.TRANSPARENT)
    val duidStore = DuidStore()

    /**
     * The setters below are the only writers; the private set keeps other code from assigning
     * these fields directly.
     */
    var h5Callback: TipsH5Callback? = null
        private set
    var title: String? = null
        private set
    var theme: Int = 0
        private set
    var version: String? = null
        private set
    var enabled: Boolean = false
        private set
    var result: String? = null
        private set
    var config: Int = 0
        private set
    private var appContext: Context? = null

    /** The background colour of the H5 pages, behind the system bars. */
    fun getBackgroundColor(): Int = statusBarColors.defaultColor

    fun setH5Callback(callback: TipsH5Callback?) {
        h5Callback = callback
    }

    fun applyConfig(config: Int) {
        this.config = config
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTheme(type: Int) {
        theme = type
    }

    fun init(context: Context?, options: Any?) {
        appContext = context
    }

    fun setVersion(version: String?) {
        this.version = version
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setResult(result: String) {
        this.result = result
    }
}
