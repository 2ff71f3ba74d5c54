/*
 * Supplies the settings tile library with its switch controllers. Each call to
 * createSwitchControllers builds a fresh list holding a single EnhancedSwitchController bound to
 * this provider's context.
 */
package valrenia.enhancedservice

import com.coloros.operationManual.valrenia.utils.LogUtils
import com.oplus.settingstilelib.application.SwitchesProvider
import enhanced.EnhancedSwitchController
import com.oplus.settingstilelib.switches.SwitchController

class EnhancedSwitchProvider : SwitchesProvider() {
    override fun createSwitchControllers(): MutableList<SwitchController> {
        LogUtils.logInfo("EnhancedSwitchProvider", "createSwitchControllers called.")
        val controllers = ArrayList<SwitchController>()
        controllers.add(EnhancedSwitchController(context))
        return controllers
    }
}
