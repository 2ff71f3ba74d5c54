/*
 * Runs the statement dialog and the installed-apps permission flow for a BaseActivity, and routes
 * each outcome to the activity's onAction, finish or a jump into another app. The launching Intent
 * supplies the card type, the target package, a first URL and a spare URL with its type. show2
 * starts the flow: it shows the statement dialog when CommonUtil asks for it, and otherwise hands
 * straight to onAction. The activity must forward its permission results to
 * onRequestPermissionsResult and its settings results to handleSettingsResult. For card type 1, a
 * granted permission opens the target package, and a permanent denial shows an exit dialog that
 * leads to app settings.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import androidx.core.app.ActivityCompat
import appres.AppDrawables
import appres.AppResources
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.manager.ConnectivityState
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.a_2
import app.util.CommonUtil
import app.util.StatisticsUtils
import t4.COUIAlertDialogBuilder
import app.res.ids.StringIds
import attrs.ThemeAttrs
import uires.UiStrings
import themecolor.AttrColorUtils
import widget.LinkClickableSpan

class PermissionStatementPresenter(
    private val activity: BaseActivity,
    intent: Intent
) {
    /**
     * Assigned in showStatementDialog just before show(), so the dialog callbacks, which fire only
     * after showing, always find it set.
     */
    private lateinit var dialog: COUIBottomSheetDialog
    /**
     * Defaults to 0 when the extra is absent, so only an explicit 1 selects the card path.
     */
    private val cardType: Int = intent.getIntExtra("deskCard", 0)
    private val packageName: String? = intent.getStringExtra("extra_package_name_from_card")
    private val firstUrl: String? = intent.getStringExtra("extra_first_url_from_card")
    private val spareUrl: String? = intent.getStringExtra("extra_spare_url_from_card")
    /**
     * getIntExtra returns a primitive, so this is never null and defaults to 2; the spareType?.let
     * blocks below therefore always run.
     */
    private val spareType: Int? = intent.getIntExtra(
        "EXTRA_SPARE_TYPE_FROM_CARD",
        2
    )
    private var confirmed = false

    /**
     * Resolves linkRes to its text and passes it as the format argument of arg, then spans that
     * text in the result with a clickable link. Example: link text "Terms" in "See Terms here"
     * gives start 4 and end 9. The format string must contain the placeholder so that indexOf
     * finds the text.
     */
    fun buildMessage(
        arg: Int,
        linkRes: Int
    ): CharSequence {
        val url = activity.getString(linkRes)
        val message = activity.getString(arg, url)
        val start = message.indexOf(url)
        val end = start + url.length
        val span = object : LinkClickableSpan(activity) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The colour is read from the theme attribute on each draw, so the link follows
                // the current theme.
                ds.color = AttrColorUtils.getAttrColor(activity, ThemeAttrs.link_color)
            }
        }
        span.setOnLinkClickListener {
            // Fast repeated taps are ignored, so the statement page opens only once per burst.
            if (!FeedbackUtils.isFastDoubleClick()) {
                JumpUtils.jumpToStatementPage(activity)
            }
        }
        val builder = SpannableStringBuilder(message)
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Opens this app's system details page. The request code depends on the card type, so
     * handleSettingsResult can tell the two flows apart. When no activity can handle the intent,
     * the flow continues through onAction.
     */
    fun openAppSettings() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            if (cardType == CARD_TYPE_1) {
                activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE_STATEMENT)
            } else {
                activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE)
            }
        } catch (e: ActivityNotFoundException) {
            LogUtils.debug(TAG, "Can not go to setting: " + e.message)
            activity.onAction()
        }
    }

    fun isCardTypeOne(cardType: Int): Boolean {
        return cardType == CARD_TYPE_1
    }

    // True when the system would no longer show a rationale for the permission
    fun isPermissionDenied(permissions: Array<out String>): Boolean {
        // Only the first permission is checked; onRequestPermissionsResult returns early on an
        // empty array before reaching this.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
    }

    fun hasInstalledAppsPermission(): Boolean {
        // getPermissionInfo throws NameNotFoundException for an unknown permission rather than
        // returning null, so the lookup goes through isPermissionDefined, which reports false then.
        return isPermissionDefined() &&
            activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    private fun isPermissionDefined(): Boolean {
        return try {
            activity.packageManager.getPermissionInfo(PERMISSION, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * SETTINGS_REQUEST_CODE resumes the normal flow. The statement code finishes at once if the
     * permission is still denied. Otherwise it opens the target app, or the spare route if that
     * app is missing, and then finishes. If the permission is not defined on the device, the
     * denied check is false and the launch branch runs.
     */
    fun handleSettingsResult(requestCode: Int) {
        if (SETTINGS_REQUEST_CODE == requestCode) {
            activity.onAction()
        } else if (SETTINGS_REQUEST_CODE_STATEMENT == requestCode) {
            if (isPermissionDefined() &&
                activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_DENIED
            ) {
                activity.finish()
            } else {
                // Both extras are needed to launch anything; without them the activity just
                // finishes.
                if (packageName != null && firstUrl != null) {
                    if (FeedbackUtils.isPackageInstalled(activity, packageName!!)) {
                        // The first URL is used as the intent action and is restricted to the
                        // target package; NEW_TASK lets it start in its own task.
                        val intent = Intent(firstUrl)
                        intent.setPackage(packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } else {
                        spareType?.let {
                            FeedbackUtils.jumpByType(activity, packageName, spareUrl, it)
                        }
                    }
                }
                activity.finish()
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Empty arrays, which occur when a request is interrupted, and foreign request codes are
        // ignored.
        if (permissions.isEmpty() || grantResults.isEmpty()) return
        if (requestCode != PERMISSION_CODE) return

        // Grant status is re-read from the system rather than taken from grantResults.
        if (hasInstalledAppsPermission()) {
            if (isCardTypeOne(cardType)) {
                if (packageName != null && firstUrl != null) {
                    if (FeedbackUtils.isPackageInstalled(activity, packageName!!)) {
                        val intent = Intent(firstUrl)
                        intent.setPackage(packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } else {
                        spareType?.let {
                            FeedbackUtils.jumpByType(activity, packageName, spareUrl, it)
                        }
                    }
                }
                activity.finish()
            } else {
                activity.onAction()
            }
        } else {
            // Every denial is counted before the branching, whichever branch follows.
            PrefUtil.incrementPermissionDeniedTimes(activity)
            // When no rationale would be shown, for example after "don't ask again", card type 1
            // offers the settings route; a plain denial on card type 1 just finishes.
            if (isPermissionDenied(permissions)) {
                if (isCardTypeOne(cardType)) {
                    showExitDialog()
                } else {
                    activity.onAction()
                }
            } else {
                if (isCardTypeOne(cardType)) {
                    activity.finish()
                } else {
                    activity.onAction()
                }
            }
        }
    }

    fun setConfirmed(confirmed: Boolean) {
        this.confirmed = confirmed
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun show2(): PermissionStatementPresenter {
        if (CommonUtil.shouldShowStatement(activity)) {
            showStatementDialog()
        } else {
            activity.onAction()
        }
        return this
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. Cancel finishes for card type
     * 1 or continues with onAction. Settings calls openAppSettings, whose request code brings the
     * result back to handleSettingsResult.
     */
    fun showExitDialog() {
        val builder = COUIAlertDialogBuilder(activity)
        builder.setTitle(StringIds.permission_dialog_title)
        builder.setMessage(StringIds.permission_dialog_message)
        builder.setNegativeButton(StringIds.permission_dialog_cancel) { innerDialog, _ ->
            innerDialog.dismiss()
            if (cardType == CARD_TYPE_1) {
                activity.finish()
            } else {
                activity.onAction()
            }
        }
        builder.setPositiveButton(StringIds.permission_dialog_settings) { innerDialog, _ ->
            innerDialog.dismiss()
            openAppSettings()
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    fun showStatementDialog() {
        val statementDialog = a_2(activity)
        statementDialog.C3(activity.getDrawable(AppDrawables.statement_logo))
        statementDialog.F3(StringIds.statement_title)
        statementDialog.z3(activity.getString(StringIds.statement_subtitle))
        // The detail text is set only on non-tablet devices.
        if (!CommonUtil.isTablet()) {
            statementDialog.y3(activity.getString(StringIds.statement_detail))
        }
        statementDialog.A3(activity.getString(UiStrings.statement_primary_text))
        statementDialog.B3(activity.getString(AppResources.statement_secondary_text))
        statementDialog.E3(buildMessage(StringIds.statement_message, StringIds.statement_link))
        statementDialog.D3(object : a_2.f_2 {
            // Exit reports value 1 to statistics, closes the dialog and finishes the activity.
            override fun onExitButtonClick() {
                StatisticsUtils.reportUserNotesClick(
                    activity,
                    ConnectivityState.mode,
                    1
                )
                dialog.dismiss()
                activity.finish()
            }

            // Confirm records the choice, enables the enhanced service, reports value 0 and then
            // continues the flow.
            override fun onBottomButtonClick() {
                setConfirmed(true)
                dialog.dismiss()
                CommonUtil.setEnhancedServiceEnabled(activity, true)
                StatisticsUtils.reportUserNotesClick(
                    activity,
                    ConnectivityState.mode,
                    0
                )
                activity.onAction()
            }
        })
        // Back-cancel closes the activity like exit does, but sends no statistics report.
        statementDialog.setOnCancelListener {
            dialog.dismiss()
            activity.finish()
        }
        // Outside taps cannot dismiss it, so only the buttons or back end the dialog.
        statementDialog.setCanceledOnTouchOutside(false)
        dialog = statementDialog
        statementDialog.show()
    }

    /**
     * A fun interface, so a lambda can supply onAction.
     */
    fun interface Callback2 {
        fun onAction()
    }

    companion object {
        private const val TAG = "ColorFullPageStatementActivity"
        private const val SETTINGS_REQUEST_CODE = 2333
        private const val SETTINGS_REQUEST_CODE_STATEMENT = 2334
        private const val PERMISSION_CODE = 0
        private const val CARD_TYPE_1 = 1
        private const val PERMISSION = "com.android.permission.GET_INSTALLED_APPS"
    }
}
