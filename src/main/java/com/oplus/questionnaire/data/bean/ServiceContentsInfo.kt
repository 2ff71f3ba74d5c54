/*
 * Holds one service's content string, id and version.
 */
package com.oplus.questionnaire.data.bean

data class ServiceContentsInfo(
    var content: String?,
    val serviceId: Int = 0,
    var version: Int = 0,
) {

    /**
     * Leaves out content and passes serviceId as text, so 12 becomes "12", together with version.
     */
    fun mapperToServiceInfoParams(): SpaceDataRequestBody.ServiceInfo {
        return SpaceDataRequestBody.ServiceInfo(
            serviceId = serviceId.toString(),
            version = version
        )
    }
}
