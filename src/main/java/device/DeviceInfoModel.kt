/*
 * Gathers device facts for tips requests from one lazily built shared instance: ROM and OTA
 * versions and region come from OtaManager, the OS name from VersionUtil, and model and language
 * from the platform.
 */
package device

import android.os.Build
import app.util.VersionUtil
import h5update.OtaManager
import java.util.Locale

/**
 * The device fields the tips requests send.
 */
class DeviceInfoModel private constructor() {

    /**
     * Null when OtaManager.getInstance() returns null, as are the region and both OTA versions.
     */
    fun getVersionName(): String? = OtaManager.getInstance()?.romVersion

    fun getOsVersion(): String? = VersionUtil.getOsStrByOsInt(VersionUtil.getOsVersionCode().toString())

    fun getModel(): String? = Build.MODEL

    fun getRegion(): String? = OtaManager.getInstance()?.region

    fun getLanguage(): String? = Locale.getDefault().toLanguageTag()

    fun getFotaVersion(): String? = OtaManager.getInstance()?.otaVersion

    fun getSotaVersion(): String? = OtaManager.getInstance()?.sotaVersion

    companion object {
        /**
         * Built on the first getInstance call; lazy's default synchronized mode builds it once.
         */
        private val model by lazy { DeviceInfoModel() }

        fun getInstance(): DeviceInfoModel? = model
    }
}
