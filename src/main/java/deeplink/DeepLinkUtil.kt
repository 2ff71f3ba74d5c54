package deeplink

import android.net.Uri
import app.util.ApplicationHolder
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import valrenia.util.HomeJumpUtils

object DeepLinkUtil {
    @JvmStatic
    fun isFatTipsUri(uri: Uri?): Boolean {
        return uri != null && "fat" == uri.scheme &&
                "fb" == uri.host && "/tips" == uri.path
    }

    @JvmStatic
    fun isFatTipDetailUri(uri: Uri?): Boolean {
        return uri != null && "fat" == uri.scheme &&
                "fb" == uri.host && "/tipDetail" == uri.path
    }

    @JvmStatic
    fun resolveUriToUrl(uri: Uri?): String {
        // Everything runs inside runCatching, so a NumberFormatException from any toInt (for
        // example dataType=abc) ends in getOrElse and yields "".
        runCatching {
            if (uri == null) {
                return ""
            }
            // A missing dataType gives null, which reaches the else branch and yields "".
            val dataType = uri.getQueryParameter("dataType")?.toInt()
            var topicLink = uri.getQueryParameter("topicLink") ?: ""
            // A link that FeedbackUtils.isAllowedDomain rejects is blanked, so dataType 3 then
            // returns "".
            if (!FeedbackUtils.isAllowedDomain(topicLink)) {
                topicLink = ""
            }
            val queryNames = uri.queryParameterNames
            val dataId = if (queryNames.contains("dataId")) {
                uri.getQueryParameter("dataId")?.toInt()
            } else {
                null
            }
            val pageName = if (queryNames.contains("pageName")) {
                uri.getQueryParameter("pageName")
            } else {
                null
            }
            val moduleId = if (queryNames.contains("moduleId")) {
                uri.getQueryParameter("moduleId")?.toInt()
            } else {
                null
            }
            val fromPage = if (queryNames.contains("fromPage")) {
                // fromPage is 0 when absent, but a non-numeric value throws and turns the whole
                // result into "".
                uri.getQueryParameter("fromPage")?.toInt() ?: 0
            } else {
                0
            }
            LogUtils.info(
                "DeepLinkUtil",
                "toTipsPage: dataType = $dataType, " +
                        "dataId = $dataId, " +
                        "pageName = $pageName, " +
                        "moduleId = $moduleId, " +
                        "fromPage = $fromPage"
            )
            // Example: ?dataType=2&dataId=7 calls buildVideoDetailUrl(7, null, 2, null, 0). The
            // two builders take moduleId and dataType in swapped positions.
            val url = when (dataType) {
                1 -> HomeJumpUtils.buildTipDetailUrl(dataId, pageName, moduleId, dataType, fromPage)
                2 -> HomeJumpUtils.buildVideoDetailUrl(dataId, pageName, dataType, moduleId, fromPage)
                3 -> {
                    // dataId.toString() gives "null" when dataId is absent, and that string is
                    // still reported.
                    TipsStatistics.reportSkillTopicDetail(
                        ApplicationHolder.application,
                        dataId.toString(), pageName, fromPage
                    )
                    topicLink
                }
                else -> {
                    ""
                }
            }
            LogUtils.info(
                "DeepLinkUtil",
                "toTipsPage: url -> $url"
            )
            return url
        }.getOrElse {
            LogUtils.error("DeepLinkUtil", "resolveUriToUrl error:${it.message}")
            return ""
        }

    }
}
