/*
 * Shows after-sales contact details for the device's persisted region and turns taps into dial,
 * mail or browser actions. onCreatePreferences observes the region info from RegionViewModel. Only
 * when that info is non-null does it inflate the XML, bind the preference fields and run
 * updateDisplay, and then it observes the postcode. updateDisplay removes rows whose value is
 * missing and writes summaries on the rest. Those summaries are what onPreferenceTreeClick later
 * dials, mails or opens, so the two methods share the displayed values as state.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.aftersales.HotlineModel
import app.util.CommonUtil
import app.util.Logger2
import app.util.PhoneModelUtil
import app.util.SystemPropertiesNativeUtils
import app.viewmodel.RegionViewModel
import com.coloros.operationManual.manualandservice.view.AfterServicePreference
import com.garberex.appcompat.preference.COUIPreference
import manualres.XmlIds
import app.contact.HotlineInfo
import appres.AppResources
import base.BasePreferenceFragment

/**
 * A [BasePreferenceFragment] subclass that displays service information including hotline,
 * VIP hotline, email, website, address and postcode.
 */
class ServiceInfoFragment : BasePreferenceFragment() {
    /**
     * These fields stay null until bindPreferences runs inside the region observer; updateDisplay
     * and the postcode observer depend on them.
     */
    private var hotlinePreference: AfterServicePreference? = null
    private var addressPreference: COUIPreference? = null
    private var rootCategory: PreferenceCategory? = null
    private var vipHotlinePreference: AfterServicePreference? = null
    private var emailPreference: AfterServicePreference? = null
    private var websitePreference: AfterServicePreference? = null
    private var postcodePreference: COUIPreference? = null

    companion object {
        private const val TAG = "ServiceInfoFragment"
    }

    private fun bindPreferences() {
        rootCategory = findPreference("key_root")
        vipHotlinePreference = findPreference("vip_hotline")
        hotlinePreference = findPreference("hotline")
        emailPreference = findPreference("email")
        websitePreference = findPreference("website")
        addressPreference = findPreference("address")
        postcodePreference = findPreference("postcode")
    }

    override fun getPreferenceTitle(): String {
        return getString(AppResources.SERVICE_INFO_TITLE)
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // The ViewModel is scoped to this fragment, so it lives as long as this fragment.
        val viewModel = ViewModelProvider(this)[RegionViewModel::class.java]
        // Without an activity nothing is requested, and the screen stays empty.
        val localContext = activity ?: return
        viewModel.getRegionInfo(localContext, SystemPropertiesNativeUtils.getPersistRegion())
            .observe(this) { hotlineInfo: HotlineInfo? ->
                if (hotlineInfo != null) {
                    // The XML is inflated only after region info arrives, so a null result leaves
                    // the screen with no rows.
                    addPreferencesFromResource(XmlIds.SERVICE_INFO_PREFS)
                    bindPreferences()
                    updateDisplay(hotlineInfo)
                    // The postcode is requested only after the rows exist, because its observer
                    // writes to postcodePreference.
                    viewModel.getRegionExtra(
                        localContext, SystemPropertiesNativeUtils.getPersistRegion()
                    ).observe(this@ServiceInfoFragment) { postCode ->
                        if (postCode != null) {
                            postcodePreference?.setVisible(true)
                            postcodePreference?.summary = postCode
                        } else {
                            // A null postcode hides the row and clears any previous summary.
                            postcodePreference?.setVisible(false)
                            postcodePreference?.summary = ""
                            Logger2.warn(TAG, "onCreatePreferences: postCode is null")
                        }
                    }
                } else {
                    Logger2.warn(TAG, "onCreatePreferences: hotlineInfo is null")
                }
            }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        super.onPreferenceTreeClick(preference)
        var intent: Intent? = null
        var isStartActivity = false
        when (preference.getKey()) {
            "hotline" -> {
                // Dials the summary text set by updateDisplay; a multi-number hotline is made
                // unselectable there, so its click never reaches this branch.
                CommonUtil.dialPhone(activity, preference.getSummary().toString())
            }

            "vip_hotline" -> {
                CommonUtil.dialPhone(activity, preference.getSummary().toString())
            }

            "email" -> {
                // ACTION_SENDTO with a mailto URI targets mail apps; the flag marks that a launch
                // failure should show the no-mail-app tip.
                intent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + (preference as AfterServicePreference).summary)
                ).apply {
                    isStartActivity = true
                }
            }

            "website" -> {
                // Opens the website summary as a URI with ACTION_VIEW; a failure here is only
                // logged.
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse((preference as AfterServicePreference).summary.toString())
                )
            }
        }
        if (intent != null) {
            try {
                // startActivity throws when no app can handle the intent; the catch logs it and
                // shows a toast only for the email case.
                startActivity(intent)
            } catch (e: Exception) {
                Logger2.warn(TAG, "onPreferenceTreeClick: " + e.localizedMessage)
                if (isStartActivity) {
                    val context = this.activity
                    if (context != null) {
                        Toast.makeText(context, AppResources.NO_MAIL_APP_TIP, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Returns false even after launching an intent or dialing.
        return false
    }

    private fun updateDisplay(hotlineInfo: HotlineInfo) {
        Logger2.debug(TAG, "updateDisplay")
        // The VIP line is shown only when it has a value and PhoneModelUtil.isFindModel() is true.
        val isShowVipHotline = !TextUtils.isEmpty(hotlineInfo.vipHotline) && PhoneModelUtil.isFindModel()
        if (isShowVipHotline) {
            Logger2.debug(TAG, "show vip hotline")
            vipHotlinePreference?.summary = hotlineInfo.vipHotline
            vipHotlinePreference?.setSecondarySummary(hotlineInfo.vipHotline)
        } else {
            Logger2.debug(TAG, "hide vip hotline")
            rootCategory?.removePreference(vipHotlinePreference)
        }

        // Showing the VIP line removes the regular hotline, so at most one of the two remains; an
        // empty hotline is removed as well.
        if (TextUtils.isEmpty(hotlineInfo.hotline) || isShowVipHotline) {
            rootCategory?.removePreference(hotlinePreference)
        } else if (!HotlineModel.isPhoneNumber(hotlineInfo.hotline) &&
            HotlineModel.containsMultipleNumbers(hotlineInfo.hotline)
        ) {
            // Several numbers: show them as links and disable the item click
            hotlineInfo.hotline?.let { hotline ->
                hotlinePreference?.setSecondarySummary(
                    HotlineModel.linkifyTel(hotline)
                )
                // Unselectable so a click cannot send the whole multi-number string to dialPhone;
                // the numbers are shown through the linkified secondary summary instead.
                hotlinePreference?.isSelectable = false
            }
        } else {
            // The summary set here is the number that a click on this row dials.
            hotlinePreference?.summary = hotlineInfo.hotline
            hotlinePreference?.setSecondarySummary(hotlineInfo.hotline)
        }

        // Address and postcode are plain COUIPreference rows with no click action; a null or empty
        // address removes the row.
        if (hotlineInfo.address.isNullOrEmpty()) {
            rootCategory?.removePreference(addressPreference)
        } else {
            addressPreference?.setSummary(hotlineInfo.address)
        }


        if (hotlineInfo.email.isNullOrEmpty()) {
            rootCategory?.removePreference(emailPreference)
        } else {
            // The email summary becomes the mailto target when the row is clicked.
            emailPreference?.setSummary(hotlineInfo.email)
            emailPreference?.setSecondarySummary(hotlineInfo.email)
        }

        if (hotlineInfo.website.isNullOrEmpty()) {
            rootCategory?.removePreference(websitePreference)
        } else {
            // The website summary is parsed as the URI opened on click.
            websitePreference?.setSummary(hotlineInfo.website)
            websitePreference?.setSecondarySummary(hotlineInfo.website)
        }
    }
}
