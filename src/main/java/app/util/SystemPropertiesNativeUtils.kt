/*
 * Reads system properties and device features through a platform wrapper and turns every failure
 * into a logged default. The three basic getters wrap each read in runCatching. The carrier,
 * region and operator lookups build on getSystemPropertyWithDefault, trying keys in a fixed order
 * and returning the first non-empty value. hasFeature2 checks two feature registries in turn, and
 * isSellMode is one use of it.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.wrapper.os.SystemProperties

object SystemPropertiesNativeUtils {
    /**
     * These are the same keys, in the same order, as the ones getCarrier tries one by one.
     */
    private val carrierKeys: Array<String> =
        arrayOf("ro.oplus.pipeline.carrier", "ro.vendor.oplus.operator", "ro.oppo.operator")

    @JvmStatic
    fun getSystemProperty(key: String): String {
        // Any throwable from the read, not just exceptions, is logged and turned into an empty
        // string.
        val result: String = runCatching {
            SystemProperties.get(key)
        }.onFailure {
            Logger2.error("SystemPropertiesNativeUtils", "getSystemProperty 1 param, e:$it")
        }.getOrDefault("")

        Logger2.debug("SystemPropertiesNativeUtils", "getSystemProperty 1 param, key:$key")
        return result
    }

    @JvmStatic
    fun getSystemPropertyWithDefault(key: String, default: String): String {
        val result: String = runCatching {
            // The default is used twice: as the wrapper's fallback for an unset key and as the
            // result when the read throws.
            SystemProperties.get(key, default)
        }.onFailure {
            Logger2.error("SystemPropertiesNativeUtils", "getSystemProperty 2 params, e:$it")
        }.getOrDefault(default)

        Logger2.debug("SystemPropertiesNativeUtils", "getSystemProperty 2 params, key:$key")
        return result
    }

    @JvmStatic
    fun getSystemPropertyBoolean(key: String, default: Boolean): Boolean {
        val result: Boolean = runCatching {
            SystemProperties.getBoolean(key, default)
        }.onFailure {
            Logger2.error(
                "SystemPropertiesNativeUtils", "getSystemPropertyBooleans, e:$it"
            )
        }.getOrDefault(default)

        Logger2.debug(
            "SystemPropertiesNativeUtils", "getSystemPropertyBooleans, key:$key"
        )
        return result
    }

    @JvmStatic
    fun getCarrier(): String {
        // Each key is read only if the previous one gave an empty value; if all three are empty,
        // the result is empty.
        var result = getSystemPropertyWithDefault(
            "ro.oplus.pipeline" + ".carrier", "")
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = getSystemPropertyWithDefault(
            "ro" + ".vendor.oplus.operator", "")
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = getSystemPropertyWithDefault(
            "ro" + ".oppo.operator", "")
        return result
    }

    @JvmStatic
    fun getRegion(): String {
        // This is the same three-step fallback as getCarrier, over region keys.
        var result = getSystemPropertyWithDefault(
            "ro" + ".oplus.pipeline" + ".region", "")
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = getSystemPropertyWithDefault(
            "ro" + ".vendor.oplus.region" + "mark", "")
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = getSystemPropertyWithDefault(
            "ro" + ".oppo.region" + "mark", "")
        return result
    }

    @JvmStatic
    fun getPersistRegion(): String {
        // This is a two-step fallback over persisted region keys.
        var result = getSystemPropertyWithDefault(
            "per" + "sist.sys" + ".oplus.region", "")
        if (!TextUtils.isEmpty(result)) {
            return result
        }

        result = getSystemPropertyWithDefault(
            "per" + "sist.sys" + ".oppo.region", "")
        return result
    }

    @JvmStatic
    fun getPhoneOperatorForNetwork(): String {
        var result = ""
        for (carrierKey in carrierKeys) {
            // result keeps the last value read, so when no key is set it ends as the empty
            // default.
            result = getSystemPropertyWithDefault(carrierKey, "")
            if (!TextUtils.isEmpty(result)) {
                // Unlike getCarrier, this logs the matching key, which shows which source supplied
                // the operator.
                Logger2.debug("SystemPropertiesNativeUtils",
                    "getPhoneOperatorForNetWorkUpload, operatorKey=$carrierKey")
                break
            }
        }

        Logger2.debug("SystemPropertiesNativeUtils",
            "getPhoneOperatorForNetWorkUpload, result=$result")
        return result
    }

    /**
     * 是否为售卖机
     */
    @JvmStatic
    fun isSellMode(context: Context): Boolean {
        // One feature name is passed per registry, so either registry reporting the feature makes
        // this true.
        return hasFeature2(context, "oplus.software.pms_sellmode",
            "oppo.specialversion.exp.sellmode")
    }

    /**
     * 分别检查R的featureItem和Q的featureItem，任意一个存在即返回true
     */
    fun hasFeature2(context: Context, featureNameR: String, featureNameQ: String): Boolean {
        var result = false
        try {
            // The second registry is asked only when the first one says no. If the first one
            // throws, the second check is skipped and the result stays false.
            if (OplusFeatureConfigManager.getInstance().hasFeature(featureNameR)) {
                result = true
            } else if (context.packageManager.hasSystemFeature(featureNameQ)) {
                result = true
            }
        } catch (e: Exception) {
            Logger2.errorWithThrowable(
                "SystemPropertiesNativeUtils",
                "hasFeature, errMsg=${e.message}",
                e)
        }

        Logger2.debug("SystemPropertiesNativeUtils",
            "hasFeature, featureNameR=$featureNameR, featureNameQ=$featureNameQ, result=$result")
        return result
    }
}
