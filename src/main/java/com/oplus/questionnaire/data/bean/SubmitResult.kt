/*
 * Result of a submission, reduced to a single success flag.
 */
package com.oplus.questionnaire.data.bean

data class SubmitResult(
    val success: Boolean
)
