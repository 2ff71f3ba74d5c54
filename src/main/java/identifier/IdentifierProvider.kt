package identifier

import android.content.Context
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.identity.stdid.sdk.StdIdHelper
import theme.ThemeColors

/**
 * The device ids from the system's id service: made ready before a page that needs them is built,
 * and read in an init / get / clear session.
 */
object IdentifierProvider {
    fun init(context: Context?) {
    }

    fun isSupported(): Boolean = StdIdHelper.isSupported()

    fun getId(context: Context?): String? = StdIdHelper.getOUID(context)

    fun clear(context: Context?) {
    }

    fun prepare(context: Context?) {
        // Fills the duid only when none is stored, so an existing one is never replaced.
        if (ThemeColors.duidStore.getDuid().isNullOrEmpty()) {
            ThemeColors.duidStore.setDuid(FeedbackUtils.getDuid(context))
        }
    }
}
