package enhanced

import android.content.Context
import app.util.CommonUtil
import com.oplus.settingstilelib.switches.SwitchController

/**
 * The enhanced-service switch Settings shows for the app: on while the statement is agreed. The
 * statement is agreed in the app's own dialog only, so from here it can only be withdrawn.
 */
class EnhancedSwitchController(context: Context?) : SwitchController(context) {
    override fun getSwitchKey(): String = "enhanced_service"

    override fun isChecked(): Boolean = CommonUtil.isEnhancedServiceEnabled(context)

    override fun onCheckedChanged(checked: Boolean): Boolean {
        if (!checked) CommonUtil.setEnhancedServiceEnabled(context, false)
        // Success means the stored state now matches the request, so switching on from Settings
        // fails while the statement is not agreed.
        return isChecked == checked
    }
}
