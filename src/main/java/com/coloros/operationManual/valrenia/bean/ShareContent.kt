/*
 * Maps a share request to and from JSON through Gson, with each key set by @SerializedName; click
 * position and size are kept as strings, and only shareBitmap may be null.
 */
package com.coloros.operationManual.valrenia.bean

import com.google.gson.annotations.SerializedName

/**
 * disableThirdPartShare is filled from the JSON key useThirdPartyShare.
 */
data class ShareContent(
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("shareText")
    val shareText: String,
    @field:SerializedName("shareBitmap")
    val shareBitmap: String?,
    @field:SerializedName("clickX")
    val clickX: String,
    @field:SerializedName("clickY")
    val clickY: String,
    @field:SerializedName("width")
    val width: String,
    @field:SerializedName("height")
    val height: String,
    @field:SerializedName("useThirdPartyShare")
    val disableThirdPartShare: Boolean
)
