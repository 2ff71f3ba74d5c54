package valrenia.survey

/** A survey offered as a Settings message: its content id, title key and survey link. */
data class SurveyCard(val contentId: String, val titleKey: String, val urlLink: String) {
    /** Names the card among the surveys of one content id. */
    val cardId: String
        get() = "$contentId/$titleKey"
}
