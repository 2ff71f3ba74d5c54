/*
 * Pairs an optional fillet size with an optional list of template type ids.
 */
package com.oplus.questionnaire.data.bean

data class FilletSizeConf(
    val filletSize: Float?,
    val needCutTemplateTypes: List<Int>?
)
