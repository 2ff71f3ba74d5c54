/*
 * An immutable record of four strings: business, purpose, way and info.
 */
package com.coloros.operationManual.valrenia.bean

import androidx.annotation.Keep

@Keep
data class PersonalInfoCollectBean(val business: String, val purpose: String, val way: String, val info: String)
