/*
 * Picks a survey card from an OS version string and the first character of an OUID, and wraps a
 * single URL into a card. surveyConfigMap holds, for each version string, a table from groups of
 * hex characters to cards, which buildCardMap fills on first read. findSurveyCard looks up the
 * version exactly, then returns the card whose group holds the uppercased first OUID character. An
 * unknown version, or a character outside 0-9 and A-F, gives null.
 */
package valrenia.survey

import com.coloros.operationManual.valrenia.utils.LogUtils

/**
 * 问卷配置：按 OS 版本与 OUID 选择问卷卡片
 */
object SurveyConfig {

    /**
     * Each version lists four cards, so the sixteen characters split into 0-3, 4-7, 8-B and C-F,
     * and the groups go to the cards in the order written.
     */
    val surveyConfigMap: Map<String, Map<List<Char>, SurveyCard>> by lazy {
        mapOf(
            "V13.1.1" to buildCardMap(
                listOf(
                    SurveyCard(
                        "survey_user_module", "survey_system_desktop_title",
                        "https://survey.example/r/J2mrEzxP"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_system_notification_title",
                        "https://survey.example/r/AO36idn9"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_control_center_title",
                        "https://survey.example/r/OCNtMkEA"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_gesture_navigation_title",
                        "https://survey.example/r/8iFXQLzi"
                    )
                )
            ),
            "V14.0.0" to buildCardMap(
                listOf(
                    SurveyCard(
                        "survey_user_module", "survey_system_desktop_title",
                        "https://survey.example/r/2UcN0VMG"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_system_notification_title",
                        "https://survey.example/r/1prTMzN3"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_control_center_title",
                        "https://survey.example/r/kkkCytfS"
                    ),
                    SurveyCard(
                        "survey_user_module", "survey_gesture_navigation_title",
                        "https://survey.example/r/7YsNcAQK"
                    )
                )
            )
        )
    }

    /**
     * 将 0-9、A-F 十六个字符平均分组，每组对应一张问卷卡片，多出的一组并入第一组
     */
    private fun buildCardMap(list: List<SurveyCard>): Map<List<Char>, SurveyCard> {
        val map = mutableMapOf<List<Char>, SurveyCard>()
        val charRange = ('0'..'9') + ('A'..'F')
        // This is integer division. With three cards, 16 / 3 = 5, so chunked yields groups of 5,
        // 5, 5 and 1. The lone F is then folded into the first group, which becomes 0-4 plus F.
        val singleCount = charRange.size / list.size
        val keyList = charRange.chunked(singleCount).toMutableList()
        if (keyList.size > list.size) {
            val lastIndex = keyList.size - 1
            keyList[0] = keyList[0] + keyList[lastIndex]
            keyList.removeAt(lastIndex)
        }
        for (i in keyList.indices) {
            map[keyList[i]] = list[i]
        }
        return map
    }

    /**
     * 将版本号统一为 Vx.y.z 格式：
     * 没有 "." 时补 ".0.0"，只有一个 "." 时补 ".0"，
     * 小写 v 转为大写 V，缺少 V 前缀时补上
     */
    fun normalizeVersion(os: String): String {
        // Examples: "13" becomes "V13.0.0", "v14.0" becomes "V14.0.0", and input with two or more
        // dots keeps its digits as given.
        var result = os
        val matchCount = Regex("\\.").findAll(os).count()
        when (matchCount) {
            1 -> result += ".0"
            0 -> result += ".0.0"
            else -> {}
        }
        if (result.contains("v")) {
            // Every lowercase v is replaced, wherever it appears in the string.
            result = result.replace("v", "V")
        }

        if (!result.contains("V")) {
            result = "V$result"
        }

        return result
    }

    /**
     * 根据问卷链接创建系统问卷卡片
     */
    fun createCard(url: String?): SurveyCard? =
        url?.let { SurveyCard("survey_user_module", "survey_system_title", it) }

    /**
     * 按 OUID 首字符匹配所在分组的问卷卡片
     */
    fun findSurveyCard(os: String, ouid: String): SurveyCard? {
        // The version must match exactly, so "13.1.1" finds nothing while "V13.1.1" does.
        val matchedSurveyConfig = surveyConfigMap[os]
        // The OUID must be non-empty, since first() throws on an empty string. Uppercasing lets
        // 'a' match the group that holds 'A'.
        val key = ouid.first().uppercaseChar()
        if (matchedSurveyConfig != null) {
            // The groups never overlap, so at most one of them can contain the key.
            for ((chars, contentStr) in matchedSurveyConfig) {
                if (chars.contains(key)) {
                    LogUtils.debug("SurveyConfig", "matchSurveyCardByOsAndOuid, key: ${chars}, value: ${contentStr}")
                    return contentStr
                }
            }
        }

        return null
    }
}
