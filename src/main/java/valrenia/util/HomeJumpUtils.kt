/*
 * Turns home-screen items and search requests into in-app web URLs and opens them. getJumpUrl
 * takes the id, type, title, module id and link from whichever data class it receives. It then
 * picks a URL shape from the open type: a tip or video detail route, a search or catalogue route
 * under WebUrlProvider's base URL, or the item's own link for topics. jumpByDataType passes that
 * URL to openTipsWeb, which starts TipsWebActivity with the URL as intent data and a background
 * value from getCatalogueType. The two list jumps start native activities directly.
 */
package valrenia.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.coloros.operationManual.valrenia.ota.OtaTip
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import extensions.startActivitySafe
import valrenia.activity.ClassificationListActivity
import valrenia.activity.HotTipsListActivity
import valrenia.activity.TipsWebActivity
import valrenia.data.HomeBannerData
import valrenia.data.HomeModuleData
import valrenia.data.HotTipsData
import valrenia.data.TileProperties
import res.R
import theme.ThemeColorUtil
import web.WebUrlProvider

object HomeJumpUtils {
    private const val TAG = "HomeJumpUtils"

    /**
     * Numeric data types, which getOpenTypeByDataType maps to the open-type strings below.
     */
    private const val DATA_TYPE_WEB_URL = 1
    private const val DATA_TYPE_VIDEO = 2
    private const val DATA_TYPE_TOPIC = 3

    /**
     * Open types that getJumpUrl understands. Any other value leaves its result at the starting
     * empty string.
     */
    private const val OPEN_TYPE_TIP_DETAIL = "tipDetail"
    private const val OPEN_TYPE_VIDEO_DETAIL = "videoDetail"
    private const val OPEN_TYPE_TOPIC = "topic"
    private const val OPEN_TYPE_SEARCH = "search"
    private const val OPEN_TYPE_SEARCH_FAQ = "search_faq"
    private const val OPEN_TYPE_CATALOGUE = "catalogue"

    private const val PAGE_VIDEO_DETAIL = "videoDetail"
    private const val ARG_KEY_WORDS = "keyWord"
    private const val ARG_ONLY_SEARCH_FAQ = "onlySearchFAQ"
    private const val ARG_DATA_ID = "dataId"
    private const val ARG_PAGE_NAME = "pageName"
    private const val ARG_MODULE_ID = "moduleId"
    private const val ARG_DATA_TYPE = "dataType"
    private const val PARAM_FROM_PAGE = "fromPage"

    @JvmStatic
    fun getBaseUrl(): String {
        return WebUrlProvider.getBaseUrl()
    }

    @JvmStatic
    fun getOpenTypeByDataType(dataType: Int): String {
        LogUtils.info(TAG, "getOpenTypeByDataType = $dataType")
        // Maps 1, 2 and 3 to tipDetail, videoDetail and topic. Any other number, 0 included, gives
        // an empty string, which getJumpUrl matches to no branch.
        return when (dataType) {
            DATA_TYPE_WEB_URL -> OPEN_TYPE_TIP_DETAIL
            DATA_TYPE_VIDEO -> OPEN_TYPE_VIDEO_DETAIL
            DATA_TYPE_TOPIC -> OPEN_TYPE_TOPIC
            else -> ""
        }
    }

    /**
     * Catalogue pages get a themed background colour; any other page gets -1.
     */
    @JvmStatic
    fun getCatalogueType(activity: Activity?, jumpUrl: String?): Int {
        val isCatalogue = jumpUrl != null && (
                (jumpUrl.startsWith("file://") && jumpUrl.contains("#/catalogue") )
                        || (jumpUrl.startsWith("file://") && jumpUrl.contains("#/levelTwoCatalogue")))
        return if (isCatalogue) ThemeColorUtil.getColor(activity, R.color.page_background) else -1
    }

    @Suppress("CyclomaticComplexMethod")
    @JvmStatic
    fun getJumpUrl(activity: Activity?, openType: String?, fromPage: Int, data: Any?): String? {
        // Starts as an empty string, so an unmatched open type returns empty rather than null.
        // Only the topic branch can return null, when the item has no link.
        var jumpUrl: String? = ""
        var keyword: String? = null
        var webPageLink: String? = null
        var dataId: Int? = null
        var dataType: Int? = null
        var title: String? = null
        var moduleId: Int? = null
        // Fields that a data class lacks stay null and are later written as the text null in the
        // built URLs. A String is taken as the search keyword, and any other type leaves every
        // field null.
        when (data) {
            is HotTipsData -> {
                webPageLink = data.webPageLink
                dataId = data.dataId
                dataType = data.dataType
                title = data.title
                moduleId = data.moduleId
            }
            is OtaTip -> {
                webPageLink = data.webPageLink
                dataId = data.dataId
                dataType = data.dataType
                title = data.title
            }
            is HomeModuleData -> {
                // A module supplies no data id and an empty link, so a detail URL built from it
                // carries dataId=null.
                dataType = data.dataType
                title = data.moduleName
                moduleId = data.moduleId
                webPageLink = ""
            }
            is HomeBannerData -> {
                webPageLink = data.webPageLink
                dataId = data.dataId
                dataType = data.dataType
                title = data.title
                moduleId = data.moduleId
            }
            is TileProperties -> {
                webPageLink = data.webPageLink
                dataId = data.dataId
                dataType = data.dataType
                title = data.tileTitle
                moduleId = data.moduleId
            }
            is String -> keyword = data
        }
        when (openType) {
            OPEN_TYPE_TIP_DETAIL -> {
                jumpUrl = buildTipDetailUrl(dataId, title, moduleId, dataType, fromPage)
            }
            OPEN_TYPE_VIDEO_DETAIL -> {
                jumpUrl = buildVideoDetailUrl(dataId, title, dataType, moduleId, fromPage)
            }
            OPEN_TYPE_SEARCH -> {
                // For example, the keyword help gives baseUrl#/search?keyWord=help. A null or
                // empty keyword drops the query.
                jumpUrl = if (!keyword.isNullOrEmpty()) {
                    getBaseUrl() + "#/search?$ARG_KEY_WORDS=$keyword"
                } else {
                    getBaseUrl() + "#/search"
                }
            }
            OPEN_TYPE_SEARCH_FAQ -> {
                // Same as search, but onlySearchFAQ=true is always present, joined after the
                // keyword with & when there is one.
                jumpUrl = if (!keyword.isNullOrEmpty()) {
                    "${getBaseUrl()}#/search?$ARG_KEY_WORDS=$keyword&$ARG_ONLY_SEARCH_FAQ=true"
                } else {
                    "${getBaseUrl()}#/search?$ARG_ONLY_SEARCH_FAQ=true"
                }
            }
            OPEN_TYPE_TOPIC -> {
                // Topics open the item's own link instead of a base-URL route. This is the only
                // branch that reports a statistic, and dataId.toString() yields the text null when
                // there is no id.
                jumpUrl = webPageLink
                TipsStatistics.reportSkillTopicDetail(
                        activity, dataId.toString(), title, fromPage)
            }
            OPEN_TYPE_CATALOGUE -> {
                jumpUrl = getBaseUrl() + "#/catalogue"
            }
        }
        return jumpUrl
    }

    @Suppress("LongParameterList")
    @JvmStatic
    fun buildTipDetailUrl(
            dataId: Int?, title: String?, moduleId: Int?, dataType: Int?, fromPage: Int
    ): String {
        // Parameters follow a fixed order. For example, dataId 12, title Wifi, moduleId 3,
        // dataType 1 and fromPage 0 give
        // baseUrl#/tipDetailUrl?dataId=12&pageName=Wifi&moduleId=3&dataType=1&fromPage=0.
        return (getBaseUrl() + "#" + "/tipDetailUrl?" +
                ARG_DATA_ID + "=" + dataId + "&" +
                ARG_PAGE_NAME + "=" + title + "&" +
                ARG_MODULE_ID + "=" + moduleId + "&" +
                ARG_DATA_TYPE + "=" + dataType + "&" +
                PARAM_FROM_PAGE + "=" + fromPage)
    }

    @JvmStatic
    fun buildVideoDetailUrl(
            dataId: Int?, title: String?, dataType: Int?, moduleId: Int?, fromPage: Int
    ): String {
        val url = StringBuilder()
        url.append(getBaseUrl() + "#")
        url.append("/$PAGE_VIDEO_DETAIL?")
        // Unlike the tip URL, moduleId is left out when null rather than written as null, and when
        // present it comes first in the query.
        if (moduleId != null) {
            url.append("$ARG_MODULE_ID=").append(moduleId).append("&")
        }
        url.append("$ARG_PAGE_NAME=").append(title).append("&")
                .append("$ARG_DATA_ID=").append(dataId).append("&")
                .append("$ARG_DATA_TYPE=").append(dataType).append("&")
                .append("$PARAM_FROM_PAGE=").append(fromPage)
        return url.toString()
    }

    /**
     * Does nothing for a null activity. The launch goes through startActivitySafe.
     */
    @JvmStatic
    fun jumpToClassificationList(activity: Activity?) {
        if (activity != null) {
            LogUtils.info(TAG, "ClassificationListActivity")
            activity.startActivitySafe(Intent(activity, ClassificationListActivity::class.java))
        }
    }

    @JvmStatic
    fun jumpToPopularTipsList(activity: Activity?) {
        if (activity != null) {
            LogUtils.info(TAG, "PopularTipsListActivity")
            activity.startActivitySafe(Intent(activity, HotTipsListActivity::class.java))
        }
    }

    @JvmStatic
    fun openTipsWeb(activity: Activity?, jumpUrl: String?) {
        // Nothing is launched for a null activity or a null or empty URL. That covers the empty
        // result getJumpUrl returns for an unknown open type.
        if (activity != null && jumpUrl != null && jumpUrl.isNotEmpty()) {
            val intent = Intent(activity, TipsWebActivity::class.java)
            intent.data = Uri.parse(jumpUrl)
            // The extra carries the themed page colour for catalogue URLs and -1 for every other
            // URL.
            intent.putExtra("page_background", getCatalogueType(activity, jumpUrl))
            activity.startActivitySafe(intent)
        }
    }

    /**
     * data defaults to null, which leaves every field empty. That only suits open types that need
     * no item, such as a search without a keyword or the catalogue.
     */
    @JvmStatic
    fun jumpByDataType(activity: Activity?, openType: String?, fromPage: Int, data: Any? = null) {
        openTipsWeb(activity, getJumpUrl(activity, openType, fromPage, data))
    }
}
