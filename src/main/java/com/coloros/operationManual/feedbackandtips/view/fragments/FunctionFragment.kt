/*
 * Shows three feature switches and makes turning one off a two-step action. The change listener
 * rejects an "off" change and opens a confirmation dialog; only that dialog's confirm button
 * unchecks the switch. Turning a switch on is accepted at once. Both accepted changes emit a bus
 * event so the main UI can refresh. The key of the switch whose dialog is open is saved in the
 * instance state, so the dialog reopens after recreation.
 */
package com.coloros.operationManual.feedbackandtips.view.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.garberex.appcompat.preference.COUISwitchPreference
import app.util.CommonUtil
import app.util.SharedFlowBus
import dialog.AlertDialogBuilder
import base.BasePreferenceFragment
import app.res.ids.StringIds
import app.res.ids.StyleIds

class FunctionFragment : BasePreferenceFragment() {
    private var dialog: AlertDialog? = null
    /**
     * Key of the switch whose close dialog is open; the dismiss listener clears it, so null means
     * no dialog is showing.
     */
    private var showDialogKey: String ?= null
    private var assistantPreference: COUISwitchPreference? = null
    private var creatorsPreference: COUISwitchPreference? = null
    private var officialServicePreference: COUISwitchPreference? = null


    override fun getTitle(): String {
        return getString(StringIds.function_title)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(StyleIds.function_preferences)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.debug(TAG, "onSaveInstanceState, showDialogKey: $showDialogKey")
        // Written only while a dialog is open, so recreation reopens exactly that one.
        showDialogKey?.let {
            outState.putString(CLOSE_DIALOG_SHOWN, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPreferences()
        // Must run after initPreferences, so findPreference resolves and the listeners are already
        // bound.
        restoreDialog(savedInstanceState)
        LogUtils.debug(TAG, "onCreatePreferences, showDialogKey: $showDialogKey")
    }

    private fun bindListeners() {
        setChangeListener(assistantPreference)
        setChangeListener(creatorsPreference)
        setChangeListener(officialServicePreference)
    }

    private fun setChangeListener(preference: COUISwitchPreference?) {
        preference?.setOnPreferenceChangeListener { _, newValue ->
            val value =  newValue as? Boolean ?: true
            LogUtils.debug(TAG, "commonSwitchChange, ${preference.key}:$value")
            if (!value) {
                showDialog(preference)
                // Returning false leaves the switch on until the user confirms in the dialog.
                return@setOnPreferenceChangeListener false
            }

            preference.isChecked = true
            notifyMainUiUpdate()
            return@setOnPreferenceChangeListener true
        }
    }

    private fun findPreferences() {
        assistantPreference = findPreference(KEY_ASSISTANT)
        creatorsPreference = findPreference(KEY_CREATORS)
        officialServicePreference = findPreference(KEY_OFFICIAL_SERVICE)
        // On tablets only the assistant switch stays visible.
        if (CommonUtil.isTablet()) {
            creatorsPreference?.isVisible = false
            officialServicePreference?.isVisible = false
        }
    }

    private fun initPreferences() {
        findPreferences()
        bindListeners()
    }

    private fun restoreDialog(savedInstanceState: Bundle?) {
        // A bad saved state is logged instead of crashing view creation.
        runCatching {
            savedInstanceState?.getString(CLOSE_DIALOG_SHOWN)?.let {
                val preference: Preference? = findPreference(it)
                // Only switch preferences reopen a dialog; any other key is ignored.
                if (preference is COUISwitchPreference) {
                    showDialog(preference)
                }
            }
        }.onFailure { throwable ->
            LogUtils.error(TAG, "getSavedInstanceState, e: ${throwable.message}")
        }
    }

    private fun showDialog(preference: COUISwitchPreference) {
        LogUtils.debug(TAG, "showDialog, preference: ${preference.key}")
        val currentDialog = dialog
        // Stops a second dialog stacking on one that is already open, such as a restored dialog
        // followed by a new change.
        if (currentDialog != null && currentDialog.isShowing) return
        // An unrecognised key gets an empty title.
        val title = when (preference.key) {
            KEY_ASSISTANT -> {
                getString(StringIds.close_assistant_title)
            }

            KEY_CREATORS -> {
                getString(StringIds.close_creators_title)
            }

            KEY_OFFICIAL_SERVICE -> {
                getString(StringIds.close_official_service_title)
            }

            else -> ""
        }
        context?.let {
            val builder = AlertDialogBuilder(it).apply {
                setTitle(title)
                // Keep has no handler: the dialog just closes, and the switch stays on because the
                // change was rejected.
                setPositiveButton(StringIds.close_dialog_keep, null)
                setNegativeButton(StringIds.close_dialog_confirm) { dialog, _ ->
                    dialog.dismiss()
                    // Setting isChecked in code does not call the change listener, so this does
                    // not loop back into showDialog.
                    preference.isChecked = false
                    notifyMainUiUpdate()
                }
                // Runs on every way out, including buttons and back, so the saved key never
                // outlives the dialog.
                setOnDismissListener {
                    showDialogKey = null
                }
            }
            dialog = builder.show()
            dialog?.setCanceledOnTouchOutside(false)
            // Recorded only after the dialog is shown; with no context, nothing is shown and
            // nothing is recorded.
            showDialogKey = preference.key
        }
    }

    private fun notifyMainUiUpdate() {
        LogUtils.debug(TAG, "updateMainUI")
        // tryEmit does not suspend; listeners receive the event name paired with an empty payload.
        SharedFlowBus.getFlow(Pair::class.java).tryEmit(Pair(EVENT_FUNCTION_SWITCH, ""))
    }

    companion object {
        private const val TAG = "FunctionFragment"
        private const val KEY_ASSISTANT = "assistant"
        private const val KEY_CREATORS = "creators"
        private const val KEY_OFFICIAL_SERVICE = "official_service"
        private const val CLOSE_DIALOG_SHOWN = "CloseDialogShown"
        private const val EVENT_FUNCTION_SWITCH = "bus_function_switch"
    }
}
