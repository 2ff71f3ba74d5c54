/*
 * Shows the enable-app dialog for one package and keeps it visible across saved state. saveState
 * records whether the current dialog is showing, and restoreState reopens it when that flag was
 * true. showDialog does nothing when no package name was given. A package that is not installed
 * leaves dialog null, so nothing is shown.
 */
package app.enable

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * A controller for showing a dialog that guides users to enable a disabled app.
 */
class AppEnableDialogController(
    private val context: Context,
    private val packageName: String?
) {
    private var dialog: AlertDialog? = null
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState?.getBoolean(KEY_DIALOG_SHOWING, false) == true) {
            showDialog()
        }
    }

    fun saveState(outState: Bundle) {
        // Writes nothing if no dialog was ever created; restoreState then reads the default false
        // and shows nothing.
        dialog?.let { outState.putBoolean(KEY_DIALOG_SHOWING, it.isShowing) }
    }

    fun showDialog() {
        val packageName = packageName ?: return
        // Each call builds a new dialog and replaces the previous reference.
        this.dialog = AppEnableDialogBuilder.create3(context
            , packageName)
        dialog?.show()
    }

    companion object ControllerFactory {
        const val KEY_DIALOG_SHOWING = "AppEnableDialogShowing"
    }
}
