/*
 * Pairs a share target's name and image resource with one of the type codes below.
 */
package com.coloros.operationManual.valrenia.bean

data class ShareChannel(
    var name: String,
    var imgRes: Int,
    val type: Int
) {
    companion object {
        const val SYSTEM = -1
        const val WX = 0
        const val WX_TIMELINE = 1
        const val QQ = 2
        const val WB = 3
    }
}
