package util

import android.content.Context
import android.telephony.TelephonyManager

object CardUtils {
    /** True when a SIM card is inserted and unlocked. */
    @JvmStatic
    fun isSimCardReady(context: Context): Boolean {
        // A missing telephony service counts as no ready SIM.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return manager.simState == TelephonyManager.SIM_STATE_READY
    }
}
