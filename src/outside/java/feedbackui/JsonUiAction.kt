/*
 * Wraps a JSONObject as an action that runs when invoked with a UiScope.
 */
package feedbackui

import android.content.Context
import global.AppGlobals
import ui.UiScope
import org.json.JSONObject

internal class JsonUiAction(val json:JSONObject):(UiScope)-> Unit{
    override fun invoke(uiScope: UiScope) {
        val context: Context = AppGlobals.context
    }
}
