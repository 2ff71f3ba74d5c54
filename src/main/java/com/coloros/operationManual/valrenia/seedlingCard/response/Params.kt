/*
 * Holds an outer event's parameters, which Gson fills from JSON, and can rebuild them as an
 * org.json JSONObject.
 */
package com.coloros.operationManual.valrenia.seedlingCard.response

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class Params(
    @SerializedName("service_id") val serviceId: String,
    @SerializedName("intent_id") val intentId: Long,
    @SerializedName("policy_name") val policyName: String,
    @SerializedName("is_exited") val isExited: Boolean,
    @SerializedName("sub_domain") val subDomain: String,
    @SerializedName("intent_params") val intentParams: JSONObject
) {

    /**
     * Each field is written under the same snake_case key its SerializedName uses, so the output
     * has the shape of the parsed input, with intentParams nested as an object.
     */
    fun toJson(): JSONObject {
        val toJson = JSONObject()
        toJson.put("service_id", serviceId)
        toJson.put("intent_id", intentId)
        toJson.put("policy_name", policyName)
        toJson.put("is_exited", isExited)
        toJson.put("sub_domain", subDomain)
        toJson.put("intent_params", intentParams)
        return toJson
    }
}
