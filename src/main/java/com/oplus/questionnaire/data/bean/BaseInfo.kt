/*
 * Open, mutable base class holding an item's type string, link type (defaulting to 0), title flag,
 * per-key link titles and two nullable link URLs; companion constants give fixed type strings.
 */
package com.oplus.questionnaire.data.bean

open class BaseInfo {

    companion object {
        const val TYPE_TITLE = "title"

        const val TYPE_DESC = "desc"

        const val TYPE_BTN_JUMP = "btnJump"

        const val TYPE_BTN_CLOSE = "btnClose"

        const val TYPE_IMAGE_BG = "image_bg"

        const val TYPE_Banner1 = "Banner1"

        const val TYPE_Banner2 = "Banner2"
    }

    var type: String? = null

    var linkType: Int = 0

    var isContainTitle: Boolean = false

    var linkTitle: Map<String, String>? = null

    var linkUrl: String? = null

    var bakLinkUrl: String? = null
}
