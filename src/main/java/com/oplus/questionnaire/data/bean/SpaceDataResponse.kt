/*
 * Response wrapper holding a status code, an optional Data payload and an optional message.
 */
package com.oplus.questionnaire.data.bean

data class SpaceDataResponse(
    var code: Int,
    var data: Data?,
    var message: String?
)
