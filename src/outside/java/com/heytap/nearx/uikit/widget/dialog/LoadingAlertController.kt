/*
 * Configures the loading variant of the alert dialog. selectContentView picks the theme 2 or theme
 * 1 loading layout and records it in mAlertDialogLayout. After the base content is installed,
 * installContent stretches the window to MATCH_PARENT width, under theme 2 only.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R

class LoadingAlertController(
    context: Context, di: AppCompatDialog,
    window: Window
) :
    AlertController(context, di, window) {
    override fun selectContentView(): Int {
        mAlertDialogLayout = if (NearManager.isTheme2()) {
            R.layout.nx_alert_dialog_loading_theme2
        } else {
            R.layout.nx_color_spinner_alert_dialog_theme1
        }
        return mAlertDialogLayout
    }

    override fun installContent() {
        super.installContent()
        if (NearManager.isTheme2()) {
            // The attributes are written back to the window, so the new width takes effect.
            val layoutParams = mWindow.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            mWindow.attributes = layoutParams
        }
    }
}
