/*
 * Wraps the account SDK and the authorization-consent flow. Login state, login, token refresh and
 * account info go to AccountSdk, and each callback result becomes a Boolean, a lambda call or a
 * suspend return value. The consent dialog shows agreement text in which two link phrases carry
 * clickable spans, and each span opens an in-app web page through an implicit intent. Checks of
 * sign-off status and authorization run on Dispatchers.IO through DorbeFenDataRequest. The object
 * keeps no mutable state, so its calls need no fixed order, but the dialog is only shown for a
 * non-null Activity.
 */
package com.coloros.operationManual.dorbefen.util

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import app.util.Logger2
import app.util.PackageUtil

import callback.LoginCallback

import com.coloros.operationManual.dorbefen.data.DorbeFenCheckUserData
import com.coloros.operationManual.dorbefen.network.DorbeFenDataRequest
import com.heytap.msp.bean.BizResponse
import com.heytap.msp.sdk.AccountSdk
import com.heytap.msp.sdk.base.callback.Callback
import com.heytap.usercenter.accountsdk.model.BasicUserInfo

import dialog.AlertDialogBuilder

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import resourceids.IdRes as CarouselResIds
import resourceids.LayoutRes
import resourceids.StringRes

import span.ClickableLinkSpan

object AccountUtil {

    private const val TAG = "AccountUtil"

    /**
     * 打开网页
     * @param activity Activity
     */
    internal fun openPage(activity: Activity, url: String, title: String) {
        // Delegates to launchWebView, which pins the intent to this app's own package.
        launchWebView(activity, url, title)
    }

    /**
     * 查询用户签批状态
     */
    internal suspend fun checkAuth(): DorbeFenCheckUserData? = withContext(Dispatchers.IO) {
        Logger2.info(TAG, "checkUserAuthStatus")
        // Runs on the IO dispatcher so the request leaves the caller's thread free, and a null
        // result is passed straight through to the caller.
        return@withContext DorbeFenDataRequest.checkUserAuthStatus()
    }

    /**
     * 获取账号信息
     * @return BasicUserInfo?
     */
    internal suspend fun fetchAccountInfo(): BasicUserInfo? {
        // Suspends until the SDK callback fires, then resumes with the response payload; a null
        // BizResponse and a null payload both yield null.
        return suspendCoroutine { continuation ->
            AccountSdk.getAccountInfo(object : Callback<BasicUserInfo> {
                override fun callback(result: BizResponse<BasicUserInfo>?) {
                    continuation.resume(result?.response)
                }
            })
        }
    }

    /**
     * 构建授权协议文案
     */
    internal fun buildAgreementText(activity: Activity): SpannableStringBuilder {
        // 定义链接文本
        val priPrivacy = activity.getString(StringRes.registrationAgreement)
        val priCollect = activity.getString(StringRes.privacyPolicyLink)
        // The template is filled with both link phrases, and each phrase is found again by
        // indexOf, so its first occurrence in the formatted text is the one that becomes
        // clickable.
        val agreementText = String.format(activity.getString(StringRes.authAgreementContent), priPrivacy, priCollect)
        val voPrivacyStart = agreementText.indexOf(priPrivacy)
        // Widens the span to cover the surrounding title marks, e.g. a phrase at indices 3..5
        // preceded by 《 at index 2 becomes the range 2..6.
        val voPrivacyRange = findTitleMarkRange(voPrivacyStart, voPrivacyStart + priPrivacy.length, agreementText)
        val spannable = SpannableStringBuilder(agreementText)
        spannable.setSpan(
            object : ClickableLinkSpan(activity) {
                override fun onClick(widget: View) {
                    val title = activity.getString(StringRes.registrationAgreement)
                    openPage(activity, "https://muc.account.example/document/account/registration/register_zh-CN.html", title)
                }
            },
            voPrivacyRange.first,
            voPrivacyRange.second,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val voCollectStart = agreementText.indexOf(priCollect)
        val voCollectRange = findTitleMarkRange(voCollectStart, voCollectStart + priCollect.length, agreementText)
        spannable.setSpan(
            object : ClickableLinkSpan(activity) {
                override fun onClick(widget: View) {
                    // The page title comes from a different string resource than the link phrase
                    // that was matched in the text.
                    val title = activity.getString(StringRes.privacyPolicy)
                    openPage(activity, "https://muc.account.example/document/account/privacyPolicy/privacyPolicy_zh-CN.html", title)
                }
            },
            voCollectRange.first,
            voCollectRange.second,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 查找《》或«»标记的位置
     *
     * @param start 起始位置（不含符号）
     * @param end 结束位置（不含符号）
     * @param text 文本内容
     * @return Pair<起始位置（含符号）, 结束位置（含符号）>
     */
    private fun findTitleMarkRange(start: Int, end: Int, text: String): Pair<Int, Int> {
        // 检查左侧是否有标记
        if (start >= 1) {
            val left = text[start - 1]
            // Only the left side is checked; when an opening mark is found, the end moves one past
            // the phrase to take in the closing mark, and a start of 0 skips the check.
            if (left == '《' || left == '«') {
                return Pair(start - 1, end + 1)
            }
        }
        // With no opening mark, the bare phrase range is kept unchanged.
        return Pair(start, end)
    }

    /**
     * 判断用户是否已登陆账号
     * @return Boolean
     */
    internal fun isLogin(): Boolean {
        return AccountSdk.isLogin()
    }

    /**
     * 账号登陆
     * @param callback LoginCallback?
     */
    internal fun login(callback: LoginCallback?) {
        AccountSdk.login { bizResp ->
            onLoginResult(callback, bizResp)
        }
    }

    /**
     * 账号登陆结果
     * @param callback LoginCallback?
     * @param bizResp BizResponse
     */
    private fun onLoginResult(callback: LoginCallback?, bizResp: BizResponse<*>?) {
        // Only code 0 counts as success; a null response or any other code reports false, and a
        // null callback drops the result.
        if (bizResp != null && bizResp.code == 0) { // 0:登录成功
            Logger2.info(TAG, "login success code -> ${bizResp.code}")
            callback?.onResult(true)
        } else {
            callback?.onResult(false)
        }
    }

    /**
     * 刷新登陆token
     * @param block Function0<Unit>
     */
    internal fun refreshToken(block: () -> Unit) {
        AccountSdk.refreshToken { bizResp ->
            onRefreshTokenResult(block, bizResp)
        }
    }

    /**
     * 刷新登陆token结果
     * @param block Function0<Unit>
     * @param bizResp BizResponse
     */
    private fun onRefreshTokenResult(block: () -> Unit, bizResp: BizResponse<*>?) {
        // The block runs only after a successful refresh; on failure it is never called, and only
        // the code, or null, is logged.
        if (bizResp != null && bizResp.code == 0) { // 0:刷新成功
            block()
        } else {
            Logger2.warn(TAG, "refreshToken error:${bizResp?.code}")
        }
    }

    /**
     * 网络请求用户签批结果
     * @return Boolean 授权结果，true：成功，false：失败
     */
    internal suspend fun requestAuthResult(): Boolean = withContext(Dispatchers.IO) {
        Logger2.info(TAG, "requestAuth")
        val authData = DorbeFenDataRequest.authDorbeFenUser()
        // Success depends only on the response being non-null; its contents are not inspected.
        return@withContext authData != null
    }

    /**
     * 显示授权弹窗
     * @param activity Activity
     * @param onConfirmClick Function0<Unit>
     * @param onCancelClick Function0<Unit>
     */
    fun showAuthDialog(
        activity: Activity?,
        onConfirmClick: () -> Unit,
        onCancelClick: () -> Unit
    ) {
        // Without an Activity no dialog is built and neither callback is ever invoked.
        if (activity == null) {
            return
        }
        // 创建对话框构建器
        val builder = AlertDialogBuilder(activity).apply {
            // 设置标题
            setTitle(StringRes.authDialogTitle)

            // 设置内容（使用自定义布局支持链接点击）
            val contentView = View.inflate(activity, LayoutRes.authDialogContent, null)
            val tvContent = contentView.findViewById<TextView>(CarouselResIds.authDialogText).apply {
                text = buildAgreementText(activity)
                // LinkMovementMethod lets the ClickableLinkSpan regions respond to taps; without
                // it the links would render but do nothing when tapped.
                movementMethod = LinkMovementMethod.getInstance()
            }
            setView(contentView)
            // 设置确认按钮
            setConfirmButton(StringRes.authDialogConfirm, { _, _ -> onConfirmClick(onConfirmClick) }, true)

            // 设置取消按钮
            setNegativeButton(StringRes.authDialogCancel, null)

            // 设置点击外部取消
            setOnCancelListener {
                // A cancel is logged through onCancelClick before the caller's callback runs.
                onCancelClick(onCancelClick)
            }
        }

        builder.show()
    }

    /**
     * 授权弹窗确认
     * @param onConfirm Function0<Unit>
     */
    private fun onConfirmClick(onConfirm: () -> Unit) {
        onConfirm()
    }

    /**
     * 授权弹窗取消
     * @param onCancel Function0<Unit>
     */
    private fun onCancelClick(onCancel: () -> Unit) {
        Logger2.info(TAG, "onCancelClick")
        onCancel()
    }

    /**
     * 打开账号设置
     */
    internal fun openAccountSettings() {
        AccountSdk.startAccountSettingsActivity()
    }

    /**
     * 启动网页页面（通过应用内隐式 Intent）
     *
     * @param activity Activity
     * @param url URL 地址
     * @param title 页面标题
     */
    private fun launchWebView(activity: Activity, url: String, title: String) {
        // setPackage restricts the implicit action to activities of this app, and the url and
        // title travel as string extras.
        val intent = Intent("com.oplus.operationManual.WEB_VIEW").apply {
            putExtra("url", url)
            putExtra("title", title)
            setPackage(activity.packageName)
        }
        PackageUtil.startActivitySafe(activity, intent)
    }
}
