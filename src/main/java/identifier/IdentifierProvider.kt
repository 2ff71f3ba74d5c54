package identifier

import android.content.Context
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import theme.ThemeColors

/** Makes sure the device id is at hand before a page that needs it is built. */
object IdentifierProvider {
    fun prepare(context: Context?) {
        if (ThemeColors.duidStore.getDuid().isNullOrEmpty()) {
            ThemeColors.duidStore.setDuid(FeedbackUtils.getDuid(context))
        }
    }
}
