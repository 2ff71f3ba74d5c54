package com.oplus.questionnaire.data.constant

/** Where a space shown by the CDP engine was read from. */
enum class DataSource {
    /**
     * The only value, so every space is reported as read from local storage.
     */
    LOCAL
}
