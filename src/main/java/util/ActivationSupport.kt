package util

import android.content.Context
import android.content.Intent

object ActivationSupport {
    private const val PACKAGE_ACTIVATION = "com.coloros.activation"
    private const val ACTION_ACTIVATION = "oplus.intent.action.ACTIVATION"

    /** True when the activation app is installed and answers the activation action. */
    @JvmStatic
    fun isSupported(context: Context): Boolean {
        // setPackage limits the query to the activation app, so other handlers of the action don't
        // count.
        val intent = Intent(ACTION_ACTIVATION).setPackage(PACKAGE_ACTIVATION)
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
