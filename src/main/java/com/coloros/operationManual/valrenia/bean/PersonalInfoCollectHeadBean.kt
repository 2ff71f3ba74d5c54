/*
 * An immutable pair holding a title and an app version string.
 */
package com.coloros.operationManual.valrenia.bean

data class PersonalInfoCollectHeadBean(val title: String, val appVersion: String)
