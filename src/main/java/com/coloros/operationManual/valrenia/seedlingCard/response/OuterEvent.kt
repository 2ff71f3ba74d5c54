/*
 * Holds an event's numeric code, its name and its Params, mapped by Gson from snake_case JSON
 * keys.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import com.google.gson.annotations.SerializedName

data class OuterEvent(
    @SerializedName("event_code") val eventCode: Int,
    @SerializedName("event") val event: String,
    @SerializedName("params") val params: Params
)
