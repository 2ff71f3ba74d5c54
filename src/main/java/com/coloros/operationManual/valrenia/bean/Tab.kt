/*
 * Gson maps the JSON keys tab_id and isVisible onto a tab's two properties.
 */
package com.coloros.operationManual.valrenia.bean

import com.google.gson.annotations.SerializedName

data class Tab(
        @SerializedName("tab_id") val tabId : String,
        @SerializedName("isVisible") val isVisible : Boolean
)
