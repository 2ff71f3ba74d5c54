/*
 * Posts and removes cards through MessageClient: an OS introduction card, survey cards built from
 * a SurveyCard, and deletions by message id. Each send and delete catches any Throwable and only
 * logs it, so callers never see a failure. The ids given to the builders, "tips_os_introduction"
 * and "feedback_and_tips", are the same ids that deleteOsIntroMessage and
 * deleteFeedbackTipsMessage remove.
 */
package valrenia.survey

import android.content.Context
import android.os.Build
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.ResourceUtil
import app.util.VersionUtil
import message.MessageClient
import message.MessageInfo
import app.res.ids.ArrayIds
import app.res.ids.StringIds

/**
 * 消息发送工具类
 */
object TipsMessageSender {

    private const val SETTING_SDK_TAG: String = "SettingsMsgSdk"

    /**
     * 发送系统介绍卡片
     */
    @JvmStatic
    fun sendOsIntroductionCard(context: Context?) {
        context ?: return
        // 删除旧消息
        deleteOsIntroMessage(context)
        // The old card has already been removed at this point. Confidential builds and unsupported
        // OS versions therefore end with no introduction card at all, rather than a stale one.
        if (VersionUtil.isSoftwareConfidential()) {
            LogUtils.debug(SETTING_SDK_TAG, "isConfidentialVersion: ${VersionUtil.getOsVersionCode()}")
            return
        }
        // OS 15 is tested before OS 16. Any other OS gets a null icon, which ends the method at
        // the next check.
        val iconName: String? = when {
            VersionUtil.isAndroidOS15() -> ResourceUtil.getResourceName(ArrayIds.os15_intro_icon)
            VersionUtil.isAndroidOS16() -> ResourceUtil.getResourceName(ArrayIds.os16_intro_icon)
            else -> null
        }
        if (iconName.isNullOrEmpty()) {
            LogUtils.debug(
                SETTING_SDK_TAG,
                "Not support OS introduction in current OS: Android ${Build.VERSION.RELEASE}, COS: ${VersionUtil.getOsVersionCode()}"
            )
            return
        }
        // The content text is chosen separately by isAboveOrEqualOS16, while the icon above comes
        // from the exact OS 15 and OS 16 checks.
        val msgBuilder = MessageInfo.Builder("tips_os_introduction", context.packageName)
            .setTitle(ResourceUtil.getResourceName(StringIds.os_intro_title))
            .setContent(
                ResourceUtil.getResourceName(
                    if (VersionUtil.isAboveOrEqualOS16()) StringIds.os16_intro_content
                    else StringIds.os15_intro_content
                )
            )
            .setPriority(200)
            .setTargetPackage(context.packageName)
            .setAction("com.oplus.operationManual.OS_INTRODUCTION")
            .setTimeRange(-1, -1)
            .setIcon(iconName)
            .setKeyId("tips_os_introduction")
            .setDisplayFlags(15)
        try {
            val msgId = MessageClient.sendMessage(context, msgBuilder.build())
            LogUtils.debug(SETTING_SDK_TAG, "sendOsIntroductionCard, 发送消息 $msgId")
        } catch (t: Throwable) {
            LogUtils.error(SETTING_SDK_TAG, "sendOsIntroductionCard, 发送消息异常： ${t.message}")
        }
    }

    /**
     * 发送消息
     */
    @JvmStatic
    fun sendCardMessage(
        context: Context?,
        card: SurveyCard,
    ) {
        // The card is destructured by position. Its first component becomes the key id, the second
        // is used as both title key and title, and the third, the survey URL, is sent as both
        // content key and content.
        val (contentId: String, titleKey: String, urlLink: String) = card
        val msgBuilder = MessageInfo.Builder("feedback_and_tips", context?.packageName)
            .setTitleKey(titleKey)
            .setTitle(titleKey)
            .setContentKey(urlLink)
            .setContent(urlLink)
            .setPriority(1600)
            .setTargetPackage(context?.packageName)
            .setAction("com.oplus.operationManual.TIPS_WEBVIEW")
            .setTimeRange(-1, -1)
            .setIcon(ResourceUtil.getResourceName(ArrayIds.survey_icon))
            .setKeyId(contentId)
            .setRemovable(false)
            .setDisplayFlags(15)
        // The builder is created even when the context is null, but the message is sent only when
        // a context exists; otherwise the method does nothing.
        if (context != null) {
            try {
                val msgId = MessageClient.sendMessage(context, msgBuilder.build())
                LogUtils.debug(SETTING_SDK_TAG, "sendMessage, 发送消息 $msgId")
            } catch (t: Throwable) {
                LogUtils.error(SETTING_SDK_TAG, "sendMessage, 发送消息异常： ${t.message}")
            }
        }
    }

    /**
     * 删除功能入口消息
     */
    @JvmStatic
    fun deleteOsIntroMessage(context: Context?) {
        context ?: return
        deleteMessage(context, "tips_os_introduction")
    }

    /**
     * 删除指定消息
     */
    @JvmStatic
    fun deleteMessage(context: Context, msgId: String) {
        try {
            // Deletes by message id within this app's own package name, and the returned result is
            // only logged.
            val result = MessageClient.deleteMessage(context, msgId, context.packageName)
            LogUtils.debug(
                SETTING_SDK_TAG, "deleteMessage, 删除消息，移除新功能入口 $result"
            )
        } catch (t: Throwable) {
            LogUtils.error(SETTING_SDK_TAG, "deleteMessage, 删除消息失败： ${t.message}")
        }
    }

    /**
     * 删除反馈与技巧消息
     */
    @JvmStatic
    fun deleteFeedbackTipsMessage(context: Context?) {
        context ?: return
        deleteMessage(context, "feedback_and_tips")
    }
}
