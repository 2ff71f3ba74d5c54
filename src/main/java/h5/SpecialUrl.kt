/*
 * Builds an H5 page URL that carries os, ouid and client query parameters, fetching the ouid on
 * the IO dispatcher and suspending until it arrives.
 */
package h5

import com.oplus.questionnaire.CdpH5Activity
import device.DeviceInfo
import app.cdp.ui.OpenIdUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.appendParamsForSpecialUrl(url: String, activity: CdpH5Activity, sourceType: String): String {
    val ouid = async(Dispatchers.IO) { OpenIdUtil.getOuid(activity.applicationContext) }.await()
    // The client value joins the host package name and sourceType with @, so a sourceType of push
    // gives client=<package>@push.
    return StringBuilder(url)
        .append("?os=${DeviceInfo.deviceId}")
        .append("&ouid=$ouid")
        .append("&client=${activity.packageName}@$sourceType")
        .toString()
}
