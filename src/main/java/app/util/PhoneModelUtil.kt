/*
 * Checks the device model against a fixed list and builds a query string from the model and a
 * build version.
 */
package app.util

import android.os.Build
import android.text.TextUtils

/**
 * 手机型号工具类
 */
class PhoneModelUtil {
    companion object {
        /**
         * Matching is exact and case-sensitive against Build.MODEL.
         */
        private val findModels: Array<String> =
            arrayOf("CPH2173", "PEEM00", "PEDM00", "CPH2305", "CPH2307", "CPH2437",
                "CPH2377")

        fun isFindModel(): Boolean {
            val model = Build.MODEL
            Logger2.debug("PhoneUtil", "isFind, model=$model")
            if (TextUtils.isEmpty(model)) {
                Logger2.error("PhoneUtil", "isFind, model is empty")
                return false
            }

            val containsFindModel = findModels.contains(model)
            Logger2.debug("PhoneUtil", "isFind, containsFindModel=$containsFindModel")
            return containsFindModel
        }

        fun getModelQuery(): String {
            val model = Build.MODEL
            // The system property wins; when it is empty or cannot be read, Build.DISPLAY is used
            // instead.
            var version = SystemPropertiesNativeUtils.getSystemProperty("ro.build.time.fix")
            if (TextUtils.isEmpty(version)) {
                version = Build.DISPLAY
            }

            // Example: model A1 and version V2 give ?model=A1&version=V2; if either one is empty,
            // the whole query is an empty string.
            if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
                return ""
            }

            return "?model=" + model + "&version=" + version
        }
    }

}
