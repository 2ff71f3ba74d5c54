package app.manual

import android.app.Application
import android.graphics.Color

/**
 * Holds the state the manual pages share: the window background colour of the app's theme.
 */
class ManualServiceManager private constructor() {
    private var backgroundColor = Color.BLACK

    fun init(application: Application) {
        val attrs = application.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
        // Keeps black when the theme defines no background colour.
        backgroundColor = attrs.getColor(0, backgroundColor)
        // A typed array must be recycled after use.
        attrs.recycle()
    }

    fun getBackgroundColorValue(): Int = backgroundColor

    companion object {
        private val instance = ManualServiceManager()

        @JvmStatic
        fun getInstance(): ManualServiceManager = instance
    }
}
