/*
 * Pairs a timestamp with an OuterEvent, filled by Gson from the timestamp and outer_event keys.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import com.google.gson.annotations.SerializedName

data class Event(
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("outer_event") val outerEvent: OuterEvent
)
