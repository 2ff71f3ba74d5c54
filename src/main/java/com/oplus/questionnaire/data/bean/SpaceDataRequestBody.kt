/*
 * Request body carrying a module ID, optional service IDs with versions, and an optional
 * timestamp.
 */
package com.oplus.questionnaire.data.bean

data class SpaceDataRequestBody(
    var moduleId: String,
    var serviceInfo: List<ServiceInfo>?,
    var timestamp: Long?
) {
    data class ServiceInfo(
        val serviceId: String = "",
        val version: Int = 0,
    )
}
