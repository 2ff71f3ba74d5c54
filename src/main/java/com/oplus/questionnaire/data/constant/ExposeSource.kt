package com.oplus.questionnaire.data.constant

/** What made a CDP card check its exposure. */
enum class ExposeSource {
    /**
     * Tells scroll-driven exposure checks apart from visibility-driven ones.
     */
    SCROLL_CHANGE_EXPOSE,
    VISIBILITY_CHANGE_EXPOSE
}
