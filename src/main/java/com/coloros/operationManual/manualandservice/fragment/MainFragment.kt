/*
 * Builds the root preference screen from a resource, then shows or hides its entries depending on
 * CommonUtil.isDomestic and several feature and device checks. When isDomestic is true, it also
 * unpacks the manual through LocalResourceManager on a background coroutine. Back on the main
 * thread, and only while the fragment is still attached, it shows a non-cancelable network dialog
 * unless the stored "checknet_not_show_again" flag is set. The positive button stores that flag so
 * later launches skip the dialog, while the negative button or the back key finishes the activity.
 * Every preference click sends a statistic for three known keys and opens the manual activity with
 * the clicked title.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.productdetails.ManualUtils
import app.util.CommonUtil
import app.util.FeatureUtils
import app.util.LocalResourceManager
import app.util.Logger2
import app.util.StatisticsUtils
import t4.COUIAlertDialogBuilder
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPagerFooterPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import y2.AppResources
import y2.ResourceIds
import z2.BasePreferenceFragment

/**
 * 主页面，对应根目录 preference xml
 */
class MainFragment : BasePreferenceFragment() {
    /**
     * Each of these is filled by bindPreferences and stays null when its key is absent from the
     * inflated XML, so every use goes through a safe call.
     */
    private var userGuideScreen: PreferenceScreen? = null
    private var categoryPreference: COUIPreferenceCategory? = null
    private var aftersalePreference: COUIJumpPreference? = null
    private var userSolvePreference: COUIJumpPreference? = null
    private var footerPreference: COUIPagerFooterPreference? = null

    /**
     * A new builder is created on each showNetDialog call and replaces the previous one.
     */
    private var dialogBuilder: COUIAlertDialogBuilder? = null

    override fun getTitleText(): String = getString(AppResources.mainTitle)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // This must run before bindPreferences, because findPreference only finds entries already
        // added to the screen.
        addPreferencesFromResource(ResourceIds.mainPreferences)
        bindPreferences()
        if (CommonUtil.isDomestic()) {
            // The scope is not tied to the fragment lifecycle, so the isAdded check below guards
            // against the fragment having been detached while unpacking ran.
            CoroutineScope(Dispatchers.Default).launch {
                // If the context is already null, nothing runs, including the dialog.
                context?.applicationContext?.let { appContext ->
                    LocalResourceManager.getInstance(appContext)?.unpackManual()

                    // The dialog needs the main thread, so control switches back only after
                    // unpackManual returns.
                    withContext(Dispatchers.Main) {
                        if (isAdded && shouldShowNetDialog()) {
                            showNetDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Every click is consumed: the three keys below also send a statistics report, and any other
     * key only opens the manual activity.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            "key_aftersale" -> StatisticsUtils.reportCustomerInformation(context)
            "key_product_safe" -> StatisticsUtils.reportDalmeZo(context)
            "key_user_solve" -> StatisticsUtils.reportBasicInformation(context)
        }
        // The title is the only data passed, and a null title becomes the string "null".
        ManualUtils.startManualActivity(activity, preference.title.toString())
        return true
    }

    private fun bindPreferences() {
        userGuideScreen = findPreference("key_user_guide")
        categoryPreference = findPreference("key_category")
        aftersalePreference = findPreference("key_aftersale")
        footerPreference = findPreference("key_footer_notice")
        userSolvePreference = findPreference("key_user_solve")
        // In this branch the footer is always hidden and aftersale depends only on the flavor
        // check; otherwise both entries depend on FeatureUtils results.
        if (CommonUtil.isDomestic()) {
            aftersalePreference?.isVisible = !CommonUtil.isOnePlusFlavor()
            footerPreference?.isVisible = false
        } else {
            userSolvePreference?.apply { setTitle(getString(AppResources.userSolveTitle)) }
            userSolvePreference?.apply {
                // The entry is hidden when both the brand check and the tablet check are true; for
                // example, brand true with tablet false still leaves it visible if FeatureUtils
                // allows it.
                isVisible = FeatureUtils.shouldShowUserSolve(activity?.applicationContext) &&
                        (!CommonUtil.isOppo() || !CommonUtil.isTablet())
            }
            aftersalePreference?.isVisible =
                FeatureUtils.shouldShowAfterSaleService(activity?.applicationContext) &&
                        !CommonUtil.isOnePlusFlavor()
        }
    }

    /**
     * 检查是否需要显示网络连接弹窗
     */
    private fun shouldShowNetDialog(): Boolean {
        // The default is false, so on first run this returns true and the dialog is shown.
        val notShowAgain = CommonUtil.getAfterServiceBoolean(
            requireContext().applicationContext,
            "checknet_not_show_again", false
        )
        Logger2.debug(MAIN_FRAGMENT, "canAccessNet = $notShowAgain")
        return !notShowAgain
    }

    /**
     * 显示网络连接弹窗
     */
    private fun showNetDialog() {
        // Because setCancelable(false) and setCanceledOnTouchOutside(false) are both set, the
        // dialog closes only through a button or the back key handled by DialogKeyListener.
        dialogBuilder = COUIAlertDialogBuilder(requireActivity())
        // The key listener is attached before show creates the dialog, so it receives this holder,
        // which is filled in right after show returns.
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        dialogBuilder?.apply {
            setCancelable(false)
                .setTitle(AppResources.netDialogTitle)
                .setMessage(AppResources.netDialogMessage)
                .setNegativeButton(AppResources.netDialogNegative) { _, _ ->
                    requireActivity().finish()
                }
                .setPositiveButton(AppResources.netDialogPositive) { _, _ ->
                    CommonUtil.putAfterServiceBoolean(
                        requireContext().applicationContext,
                        "checknet_not_show_again", true
                    )
                }
            setOnKeyListener(DialogKeyListener(dialogRef, this@MainFragment))
        }
        val dialog = dialogBuilder?.show()
        dialogRef.element = dialog
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }
    }

    /**
     * 弹窗的KEYCODE拦截处理
     */
    private class DialogKeyListener(
        var dialogRef: Ref.ObjectRef<AlertDialog?>,
        var fragment: MainFragment
    ) : DialogInterface.OnKeyListener {
        /**
         * Back is consumed by dismissing the dialog and finishing the host activity; other keys
         * return false and fall through to default handling.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dialogRef.element?.dismiss()
                this.fragment.activity?.finish()
                return true
            }
            return false
        }
    }

    companion object {
        private const val MAIN_FRAGMENT = "MainFragment"
    }
}
