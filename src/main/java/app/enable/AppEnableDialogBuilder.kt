/*
 * Builds a non-cancelable two-button dialog that asks the user to enable another installed app,
 * whose positive button opens that app's system App Info page. The constructor looks up the
 * package's ApplicationInfo once. Only when the lookup succeeds does it fill the title, message,
 * button texts and listeners from the target app's label and this app's label. create2 returns
 * null if the lookup failed and a built dialog otherwise. The companion's create3 passes -1 as the
 * theme, which create2 reads as a request for the default dialog theme.
 */
package app.enable

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.util.Logger2
import dialog.AlertDialogBuilder
import res.AppResources
import theme.ThemeResources

/**
 * Used to create a dialog that guides users to enable a disabled app and navigates to its
 * App Info page to enable it.
 */
class AppEnableDialogBuilder(
    private val context: Context,
    private val themeResId: Int, mPackageName: String
) {
    /**
     * Starts as the constructor argument and is replaced by the resolved ApplicationInfo's package
     * name on success; openAppSettings builds its URI from this field.
     */
    private var packageName: String? = null
    /**
     * Stays null when the package is not installed; create2 checks it as the only sign that the
     * lookup failed.
     */
    private var applicationInfo: ApplicationInfo? = null
    /**
     * This and the text and listener fields below stay null unless the lookup succeeded.
     */
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null
    init {
        this.packageName = mPackageName
        val pm = context.packageManager
        try {
            // Flags 0 ask for no extra data; a missing package throws NameNotFoundException, which
            // is logged and leaves applicationInfo null.
            applicationInfo = pm.getApplicationInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.warnWithThrowable(TAG, "ApplicationInfo not found for $packageName", e)
        }
        // Copied to a local so the mutable property can be smart-cast to non-null.
        val app = applicationInfo
        if (app != null) {
            val appName = pm.getApplicationLabel(app)
            val currentAppName = pm.getApplicationLabel(context.applicationInfo)
            packageName = app.packageName
            title = context.getString(AppResources.enableAppTitle, appName)
            // The format gets the target app's label first and the current app's label second, so
            // the string resource must use its arguments in that order.
            message = context.getString(AppResources.enableAppMessage, appName, currentAppName)
            positiveText = context.getString(AppResources.enableAppPositive)
            negativeText = context.getString(android.R.string.cancel)
            // Opens the settings page first and then dismisses, so the dialog closes whether or
            // not the user enables the app.
            positiveListener = DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                openAppSettings()
                dialog.dismiss()
            }
            // Cancel only dismisses; since the dialog is non-cancelable, the two buttons are the
            // only ways to close it.
            negativeListener =
                DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        }
    }

    // returns null when the package not found.
    fun create2(): AlertDialog? {
        if (applicationInfo == null) {
            Logger2.warn(TAG, "Can not create dialog because applicationInfo for $packageName" + "is null.")
            return null
        }
        // A theme of -1 selects ThemeResources.defaultDialogTheme, and any other value is used as
        // the theme; the builder chain is otherwise the same in both branches.
        return if (themeResId == -1) AlertDialogBuilder(context, ThemeResources.defaultDialogTheme).setCancelable(
            false
        ).setTitle(title).setMessage(message).setPositiveButton(
            positiveText, positiveListener
        ).setNegativeButton(
            negativeText, negativeListener
        ).create()
        else AlertDialogBuilder(context, themeResId).setCancelable(false).setTitle(title)
            .setMessage(message).setPositiveButton(
                positiveText, positiveListener
            ).setNegativeButton(
                negativeText, negativeListener
            ).create()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the page start from a non-Activity context; the URI has the form
     * package:<name>, which points the details screen at that package.
     */
    fun openAppSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    companion object Factory {
        private const val TAG = "AppEnableDialogBuilder"

        /**
         * Passes -1 as the theme id, so the dialog uses the default dialog theme.
         */
        fun create3(context: Context, packageName: String
        ): AlertDialog? {
            return AppEnableDialogBuilder(
                context,
                -1,  packageName
            ).create2()
        }
    }
}
