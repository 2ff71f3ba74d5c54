/*
 * Carries only whether a submission succeeded, as a single boolean.
 */
package com.coloros.operationManual.valrenia.bean

data class SubmitResult(val success: Boolean)
