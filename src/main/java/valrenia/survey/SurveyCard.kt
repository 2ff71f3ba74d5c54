package valrenia.survey

/** A survey offered as a Settings message: its content id, title key and survey link. */
data class SurveyCard(val contentId: String, val titleKey: String, val urlLink: String)
