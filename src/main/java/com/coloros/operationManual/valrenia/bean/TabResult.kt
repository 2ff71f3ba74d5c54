/*
 * Gson wrapper mapping the tab_list JSON array to a list of Tab entries.
 */
package com.coloros.operationManual.valrenia.bean

import com.google.gson.annotations.SerializedName

data class TabResult(
        @SerializedName("tab_list") val tabList : List<Tab>
)
