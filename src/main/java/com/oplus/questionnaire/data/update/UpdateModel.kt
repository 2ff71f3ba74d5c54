/*
 * Describes one refresh event: the service and source involved, and a refreshType that takes one
 * of the three TYPE_ constants.
 */
package com.oplus.questionnaire.data.update

class UpdateModel(val serviceId: Int?, val source: String?, val refreshType: Int) {
    companion object {
        const val TYPE_SURVEY_SUBMITTED: Int = 0
        const val TYPE_UPDATE_SPACE: Int = 1
        const val TYPE_IGNORE_CARD: Int = 2
    }

    override fun toString(): String {
        return "UpdateModel(serviceId=$serviceId, source=$source, refreshType=$refreshType)"
    }
}
