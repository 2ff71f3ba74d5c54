/*
 * Shows the privacy statement page, with a link to the info protection page and a red cancel entry
 * that opens a confirmation bottom sheet. The sheet's keep button only closes it. Its exit button
 * reports the result, turns off the enhanced service, finishes the app's tasks and clears the
 * app's user data. showDialogKey records whether the sheet is open. It is written to the saved
 * state and read back in onViewCreated, so the sheet reappears after the fragment is recreated.
 */
package com.coloros.operationManual.valrenia.view.fragments

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.preference.Preference
import base.BasePreferenceFragment
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.JumpUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.statement.COUIFullPageStatement
import app.util.CommonUtil
import app.util.StatisticsUtils
import res.R
import span.ContextClickableSpan

class PrivacyFragment : BasePreferenceFragment() {

    private var protectInfoPreference: COUIJumpPreference? = null

    private var cancelPreference: COUIPreference? = null

    /**
     * Non-null while the cancel sheet is open: showPrivacyDialog sets it and the keep button
     * clears it.
     */
    private var showDialogKey: String? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.app_statement_page)
    }

    override fun getTitle(): String {
        return context?.getString(R.string.privacy_title) ?: ""
    }

    /**
     * Looks up preferences from the XML loaded in onCreatePreferences. A missing key leaves the
     * field null, and that entry's setup is skipped.
     */
    private fun bindPreferenceListeners() {
        protectInfoPreference = findPreference("pref_info_protect")
        cancelPreference = findPreference("pref_privacy_cancel")
        protectInfoPreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
            onProtectInfoClick(this, preference)
        }
        cancelPreference?.let {
            // The red colour spans the whole title, from index 0 to its length.
            val spanString = SpannableString(getString(R.string.privacy_cancel_title))
            spanString.setSpan(ForegroundColorSpan(Color.RED), 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.title = spanString
            it.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference ->
                onCancelClick(this, preference)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.d(TAG, "onSaveInstanceState, showDialogKey: $showDialogKey")
        // Written only while the sheet is open. On restore only the key's presence matters, not
        // its value.
        showDialogKey?.let {
            outState.putString("CloseDialogShown", it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPreferenceListeners()
        // A saved key means the sheet was open, so it is shown again. Any error here is only
        // logged, and the page stays up without the sheet.
        restoreDialogState(savedInstanceState)
    }

    private fun restoreDialogState(savedInstanceState: Bundle?) {
        try {
            savedInstanceState?.getString("CloseDialogShown")?.also {
                showPrivacyDialog()
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "getSavedInstanceState, e: " + e.message)
        }
    }

    fun clearAppData() {
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val clearResult = am.clearApplicationUserData()
        LogUtils.d(TAG, "clearAppData: result = $clearResult")
    }

    fun showPrivacyDialog() {
        // Marked before the sheet is built, so a state save from now on records it as open.
        showDialogKey = STR_NEED_SHOW_DIALOG

        val bottomSheetDialog = COUIBottomSheetDialog(
            requireContext(),
            panelstyle.R.style.BottomSheetDialogTheme,
        )
        bottomSheetDialog.setCanceledOnTouchOutside(false) // 设置点击外部不消失。
        val view = COUIFullPageStatement(context)
        view.setButtonText(requireContext().getString(R.string.privacy_cancel_keep))
        view.setExitButtonText(requireContext().getString(R.string.privacy_cancel_exit))

        /*
        The text that confirms the app.
         */
        val statementText = this.getString(R.string.privacy_cancel_message) + "\n" +
                this.getString(R.string.privacy_cancel_notice, this.getString(R.string.info_protect_link))
        // The link text is first placed inside the notice, then made clickable at its position in
        // the combined text.
        val link = buildClickableText(statementText, this.getString(R.string.info_protect_link))
        view.setAppStatement(link)
        // LinkMovementMethod is needed for the clickable span to receive taps.
        view.appStatement.movementMethod = LinkMovementMethod.getInstance()
        view.setTitleText(requireContext().getString(R.string.privacy_cancel_title))
        // With dragging off and the drag handle hidden, the sheet can't be swiped away.
        bottomSheetDialog.behavior.isDraggable = false
        bottomSheetDialog.setContentView(view)
        val contentLayout = bottomSheetDialog.panelContentLayout
        if ((contentLayout != null) && contentLayout.getDragView() != null) {
            contentLayout.getDragView().visibility = View.INVISIBLE
        }

        view.setButtonListener(object : COUIFullPageStatement.f_2 {
            override fun onBottomButtonClick() {
                // Clearing the key means a later state save won't bring the sheet back.
                showDialogKey = null
                bottomSheetDialog.dismiss()
            }

            override fun onExitButtonClick() {

                // The report and the disabled setting are written before the tasks are finished
                // and the data is cleared, because clearing user data also ends the app's process.
                StatisticsUtils.reportEnhancedServiceResult(
                    context,
                    2,
                    0
                )
                CommonUtil.setEnhancedServiceEnabled(context, false)
                exitApp()
                clearAppData()
            }
        })
        bottomSheetDialog.show()
    }

    private fun exitApp() {
        // Finishes and removes each task that appTasks returns for this app, closing its
        // activities.
        val am = context?.applicationContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appTask in am.appTasks) {
            appTask.finishAndRemoveTask()
        }
    }

    /**
     * Puts one clickable span over the first occurrence of linkText, so linkText is expected to
     * appear in statementText. For example, "Read terms here" with "terms" spans indices 5 to 10.
     * A tap on the span opens the info protection page.
     */
    fun buildClickableText(statementText: String, linkText: String): SpannableStringBuilder {
        val link = SpannableStringBuilder(statementText)
        val start = statementText.indexOf(linkText)
        val span = object : ContextClickableSpan(activity) {
            override fun onClick(widget: View) {
                JumpUtils.jumpToInfoProtect(this@PrivacyFragment.activity)
            }
        }
        link.setSpan(span, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return link
    }

    companion object {

        private const val TAG = "PrivacyFragment"

        private const val STR_NEED_SHOW_DIALOG = "need_show_privacy_dialog"

        /**
         * Returns true to mark the click as handled. Unlike the cancel entry, it has no
         * double-click guard.
         */
        private fun onProtectInfoClick(fragment: PrivacyFragment, preference: Preference): Boolean {
            JumpUtils.jumpToInfoProtect(fragment.activity)
            return true
        }

        private fun onCancelClick(fragment: PrivacyFragment, preference: Preference): Boolean {
            // A fast repeated tap is consumed without opening a second sheet.
            if (FeedbackUtils.isFastDoubleClick()) {
                return true
            }
            fragment.showPrivacyDialog()
            return true
        }
    }
}
