/*
 * Builds an after-sales service preference screen from a string list that ResourceListViewModel
 * supplies. Each string becomes one COUIJumpPreference in the category, and a click is routed by
 * comparing the preference's title with string resources. Outside domestic builds, initModel loads
 * the hotline and service-center models on a background coroutine and publishes them to
 * ProviderHolder. Back on the main thread it enables or removes the matching entries, then assigns
 * their keys and calls onPreferencesReady after a 300 ms delay. The help dialog's showing flag and
 * the activation controller's state go through the saved-state Bundle.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import app.aftersales.HotlineModel
import app.aftersales.IndiaAfterModel
import base.BasePreferenceFragment
import com.coloros.operationManual.manualandservice.activity.CityListActivity
import com.coloros.operationManual.manualandservice.activity.ServiceInfoActivity
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import common.R
import dialog.AlertDialogBuilder
import app.enable.AppEnableDialogController
import app.enable.AppInfoChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.productdetails.ProviderHolder
import util.ActivationSupport
import app.util.ClickThrottle
import app.util.CommonUtil
import app.util.CommonUtils
import app.util.Logger2
import app.util.PackageUtil
import app.util.StatisticsUtils
import app.util.SystemPropertiesNativeUtils
import app.viewmodel.ResourceListViewModel

class AfterServiceMainFragment : BasePreferenceFragment() {
    /**
     * These four fields are assigned only outside domestic builds, in initPreferences, by matching
     * a title; in domestic builds they stay null.
     */
    private var hotlinePreference: COUIJumpPreference? = null
    private var serviceCenterPreference: COUIJumpPreference? = null
    private var warrantyCardPreference: COUIJumpPreference? = null
    private var helpDialogPreference: COUIJumpPreference? = null

    /**
     * Cached in onCreatePreferences and read by showHelpDialog, initModel and the warranty and
     * India service click branches.
     */
    private var activity: Activity? = null
    private var dialog: AlertDialog? = null
    private var category: COUIPreferenceCategory? = null
    /**
     * Created in onViewStateRestored; until then launchActivation's showDialog call does nothing
     * because of the safe call.
     */
    private var activationHelper: AppEnableDialogController? = null
    /**
     * Runs the delayed key and readiness step on the main thread; onDestroy clears it so that step
     * cannot run after destruction.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs only from initModel's delayed step, so keys exist only outside domestic builds, and any
     * entry whose field is still null gets no key.
     */
    private fun setPreferenceKeys() {
        hotlinePreference?.key = KEY_HOTLINE_PREF
        serviceCenterPreference?.key = KEY_SERVICE_CENTER_PREF
        warrantyCardPreference?.key = KEY_WARRANTY_CARD_PREF
        helpDialogPreference?.key = KEY_HELP_DIALOG_PREF
    }

    /**
     * Starts from om_help_dialog_msg; on realme builds it switches to the realme message, or its
     * pad variant on tablets, converted to half width. Domestic builds then also strip U+202C to
     * U+202E.
     */
    private fun showHelpDialog() {
        val activity = activity ?: return

        var msgString: CharSequence = getText(R.string.om_help_dialog_msg)
        if (CommonUtil.isDomestic()) {
            if (CommonUtil.isRealmeBuild()) {
                msgString = if (CommonUtil.isTablet()) getText(R.string.om_realme_help_dialog_msg_pad) else getText(
                    R.string.om_realme_help_dialog_msg
                )
                msgString = CommonUtil.toHalfWidth(msgString.toString())
            }
            // strip bidi embedding/override control characters
            msgString = Regex("[\\u202C\\u202D\\u202E]").replace(msgString, "")
        } else {
            if (CommonUtil.isRealmeBuild()) {
                msgString = if (CommonUtil.isTablet()) getText(R.string.om_realme_help_dialog_msg_pad) else getText(
                    R.string.om_realme_help_dialog_msg
                )
                msgString = CommonUtil.toHalfWidth(msgString.toString())
            }
        }

        // The dialog is kept in a field so onSaveInstanceState can record whether it is showing
        // and onDestroyView can dismiss it.
        dialog = AlertDialogBuilder(activity)
            .setTitle(R.string.om_help_dialog_title)
            .setMessage(msgString)
            .setPositiveButton(R.string.om_yes_i_got_it, null).create()
        dialog?.let {
            it.show()
            // The message style is applied after show(), once the dialog's views exist.
            CommonUtil.applyDialogMessageStyle(it, true)
        }
    }

    override fun getPageTitle(): String {
        // The India title is used only when the build is domestic and the OS version is not
        // supported.
        val showIndiaTitle = CommonUtil.isDomestic() && !CommonUtil.isOsVersionSupported()
        return if (showIndiaTitle) {
            getString(R.string.om_service_page_title_india)
        } else {
            getString(R.string.om_after_sale_page_txt)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes; when the fragment is rebuilt from
        // saved state, the flag below reopens the help dialog.
        retainInstance = true
        if (savedInstanceState?.getBoolean(KEY_HELP_DIALOG_SHOW, false) == true) {
            showHelpDialog()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        activity = getActivity()
        addPreferencesFromResource(manual.R.xml.om_after_service)
        // The ViewModel is scoped to this fragment and observed with its lifecycle; each emission
        // calls initPreferences, and list!! throws if the emitted list is null.
        val viewModel = ViewModelProvider(this)[ResourceListViewModel::class.java]
        context?.let {
            viewModel.getList(it.applicationContext).observe(this) { list -> initPreferences(list!!) }
        }
        // The hotline and service-center models are loaded only outside domestic builds.
        if (!CommonUtil.isDomestic()) {
            initModel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog()
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Dispatch goes by title, not key, because keys are set late and only outside domestic
        // builds. For example, a title equal to om_find_service_detail opens ServiceInfoActivity.
        val key = preference.title
        val intent = Intent()
        // Only the activation, warranty card, India service and service plan branches use this
        // intent with its extra; the other branches build their own intents.
        intent.putExtra("navigate_title_text", getString(R.string.om_navigate_title))

        if (key == resources.getString(R.string.om_customer_service_hotline_detail)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/cn/service-center/")))
            StatisticsUtils.reportCustomerServiceHotline(context)
        } else if (key == resources.getString(R.string.om_help_dialog_title)) {
            // A rapid repeat tap is reported as consumed and skips super.
            if (ClickThrottle.isRapidRepeat()) {
                return true
            } else {
                showHelpDialog()
            }
        } else if (key == resources.getString(R.string.om_find_service_detail)) {
            startActivity(Intent(context, ServiceInfoActivity::class.java))
            StatisticsUtils.reportCustomerServiceHotline(context)
        } else if (key == resources.getString(R.string.om_phone_activation)) {
            launchActivation(intent)
        } else if (key == resources.getString(R.string.om_warrant_card_detail)) {
            activity?.let {
                intent.component = ComponentName(it, CityListActivity::class.java)
                PackageUtil.startActivitySafe(it, intent)
            }
        } else if (key == resources.getString(R.string.om_service_page_title_india)) {
            activity?.let {
                intent.component = ComponentName(it, ServiceInfoActivity::class.java)
                PackageUtil.startActivitySafe(it, intent)
            }
        } else if (key == resources.getString(R.string.om_service_plan_item_title)) {
            openUrl(intent)
        }
        // Every branch except the throttled tap ends here.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Records the flag only if a dialog was ever created; a dismissed dialog records false.
        dialog?.let { outState.putBoolean(KEY_HELP_DIALOG_SHOW, it.isShowing) }
        activationHelper?.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        context?.let {
            // A new controller is built on every view restore; on first creation the Bundle may be
            // null.
            activationHelper = AppEnableDialogController(it, PACKAGE_NAME_ACTIVATION)
            activationHelper?.restoreState(savedInstanceState)
        }
    }

    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

    /**
     * Returns true, meaning hide, unless the build is realme, activation is not disabled and
     * phone_activation_care_push is non-zero. A missing setting reads as 0, so the result is true.
     */
    private fun isCarePushDisabled(context: Context): Boolean {
        if (!CommonUtils.isRealme()) {
            return true
        }
        if (CommonUtils.isActivationDisabled(context)) {
            return true
        }
        return Settings.System.getInt(context?.contentResolver, "phone_activation_care_push", 0) == 0
    }

    private fun initModel() {
        // This scope is not tied to the fragment lifecycle; it returns early if activity was never
        // cached.
        CoroutineScope(Dispatchers.Default).launch {
            val activity = activity ?: return@launch
            val hotlineModel = HotlineModel.getInstance(activity.applicationContext)
            // The India model is used only on non-realme India devices, and its city data is
            // updated before it is published.
            val AfterModel = if (!CommonUtils.isRealme() && CommonUtils.isIndia()) {
                IndiaAfterModel.getInstance(activity.applicationContext)?.apply {
                    updateCity(activity.applicationContext)
                }
            } else {
                null
            }
            // Both models are stored in the shared holder before any UI change, for code that
            // reads ProviderHolder.
            ProviderHolder.manualProvider = hotlineModel
            ProviderHolder.serviceProvider = AfterModel

            withContext(Dispatchers.Main) {
                // A hotline for the persisted region enables the entry; with no hotline, the entry
                // is removed from the category altogether rather than hidden.
                val customHotline = hotlineModel?.getHotlineByRegion(SystemPropertiesNativeUtils.getPersistRegion())
                val hasHotlines = customHotline != null
                if (hasHotlines) {
                    Logger2.debug(TAG, "initModel, CustomHotline add")
                    hotlinePreference?.isEnabled = true
                } else {
                    Logger2.debug(TAG, "initModel, CustomHotline remove")
                    hotlinePreference?.let {
                        category?.removePreference(it)
                    }
                }
                // The center entry is shown and enabled only when the India model exists and has
                // at least one province.
                if (AfterModel != null && AfterModel.provinces.isNotEmpty()) {
                    Logger2.debug(TAG, "initModel, CustomCenter visible=true")
                    serviceCenterPreference?.isVisible = true
                    serviceCenterPreference?.isEnabled = true
                } else {
                    Logger2.debug(TAG, "initModel, CustomCenter visible=false")
                    serviceCenterPreference?.isVisible = false
                }
                // Keys are assigned and readiness is signalled 300 ms after the visibility changes
                // above.
                handler.postDelayed({
                    setPreferenceKeys()
                    super.onPreferencesReady()
                }, 300L)
            }
        }
    }

    private fun initPreferences(list: java.util.ArrayList<String>) {
        category = findPreference<COUIPreferenceCategory>(KEY_CATEGORY)
        val context = context ?: return
        val isChinaVersion = CommonUtil.isDomestic()
        // Domestic builds hide the entry when a realme build lacks activation support; other
        // builds hide it unless the device is non-realme India. Example: a realme device in India
        // gives true.
        val shouldHide = if (isChinaVersion) {
            CommonUtil.isRealmeBuild() && !ActivationSupport.isSupported(context)
        } else {
            !(!CommonUtils.isRealme() && CommonUtils.isIndia())
        }
        Logger2.debug("AfterServiceMainFragment", "initPreference, hideItem:$shouldHide")
        category?.let {
            val helpDialogTitle: String = resources.getString(R.string.om_help_dialog_title)
            val phoneActivation: String = resources.getString(R.string.om_phone_activation)
            val indiaAfterDetail: String = resources.getString(R.string.om_service_page_title_india)
            val findServiceDetail: String = resources.getString(R.string.om_warrant_card_detail)
            val servicePlanItemTitle: String = resources.getString(R.string.om_service_plan_item_title)

            // One preference per string, in list order; a title match gives an entry its role.
            for ((_, item) in list.withIndex()) {
                val itemPreference = COUIJumpPreference(context)
                itemPreference.title = item
                if (CommonUtil.isDomestic()) {
                    if (item == phoneActivation) {
                        itemPreference.isVisible = !shouldHide
                    }
                } else {
                    // The entries store nothing in shared preferences.
                    itemPreference.isPersistent = false
                    if (item == helpDialogTitle) {
                        helpDialogPreference = itemPreference
                    }
                    // The phone activation entry is held as warrantyCardPreference and later gets
                    // the key arranty_card.
                    if (item == phoneActivation) {
                        warrantyCardPreference = itemPreference
                    }
                    if (item == indiaAfterDetail) {
                        // It stays disabled until initModel finds a hotline for the region, or
                        // removes it if none is found.
                        itemPreference.isEnabled = false
                        hotlinePreference = itemPreference
                    }
                    // The variable named findServiceDetail holds the om_warrant_card_detail
                    // string, so that entry becomes serviceCenterPreference. It starts disabled,
                    // and initModel later sets its visibility again.
                    if (item == findServiceDetail) {
                        itemPreference.isEnabled = false
                        itemPreference.isVisible = !shouldHide
                        serviceCenterPreference = itemPreference
                    }
                    if (item == servicePlanItemTitle) {
                        // The service plan entry is hidden when care push is disabled; otherwise
                        // it shows om_current_status as its summary.
                        if (isCarePushDisabled(context)) {
                            itemPreference.isVisible = false
                        } else {
                            itemPreference.setSummary(resources.getString(R.string.om_current_status))
                        }
                    }
                }
                it.addPreference(itemPreference)
            }
        }
    }

    private fun openUrl(intent: Intent) {
        // The target URL comes from a string resource and reuses the click intent, which keeps its
        // navigate title extra.
        val uri = Uri.parse(resources.getString(R.string.om_service_plan_url_title))
        getActivity()?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            PackageUtil.startActivitySafe(it, intent)
        }
    }

    private fun launchActivation(intent: Intent) {
        getActivity()?.let {
            // When the activation package is disabled, the controller's enable dialog is shown
            // instead of launching.
            if (!AppInfoChecker.isAppEnabled(it, PACKAGE_NAME_ACTIVATION)) {
                activationHelper?.showDialog()
                return
            }
            // No component is set, so the system resolves the activation action.
            intent.action = ACTION_ACTIVATION
            PackageUtil.startActivitySafe(it, intent)
        }
    }

    companion object {
        private const val TAG = "AfterServiceMainFragment"
        private const val KEY_HOTLINE_PREF = "custom_service_hotline"
        private const val KEY_SERVICE_CENTER_PREF = "custom_service_center"
        private const val KEY_WARRANTY_CARD_PREF = "arranty_card"
        private const val KEY_HELP_DIALOG_PREF = "help_dialog"
        private const val KEY_HELP_DIALOG_SHOW = "HelpDialogShown"
        private const val KEY_CATEGORY = "key_category"
        private const val PACKAGE_NAME_ACTIVATION = "com.coloros.activation"
        private const val ACTION_ACTIVATION = "oplus.intent.action.ACTIVATION"
    }
}
