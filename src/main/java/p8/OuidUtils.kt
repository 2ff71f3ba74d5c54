package p8

import android.content.Context
import com.identity.stdid.sdk.StdIdHelper

/** Device identifiers for the feedback requests, from the system's id service. */
object OuidUtils {
    fun isSupportOuid(): Boolean = StdIdHelper.isSupported()

    fun getOuid(context: Context?): String? = StdIdHelper.getOUID(context)

    /**
     * May return null; DarkModeUtil turns a null DUID into an empty string.
     */
    fun getDuid(context: Context?): String? = StdIdHelper.getDUID(context)
}
