/*
 * Data class of nullable icon size, content gravity and text-start margin values, plus constants
 * for centering modes.
 */
package com.oplus.questionnaire.data.bean

import androidx.annotation.Keep

@Keep
data class CardStyleInfo(
    /**icon的Width**/
    var iconWidth: Int? = null,
    /**icon的height**/
    var iconHeight: Int? = null,
    /**文本内容对齐方式**/
    var contentGravity: Int? = null,
    /**文案与icon的间距**/
    var textContentMarginStart: Int? = null
) {

    companion object {
        const val CENTER_IN_PARENT = 13
        const val CENTER_HORIZONTAL = 14
        const val CENTER_VERTICAL = 15
    }
}
