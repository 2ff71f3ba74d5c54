/*
 * Builds and wires a HeyCenter from a ConfigNearX. It sets up logging and the URL parser, request
 * handler and app-info services. It then registers device info, optional statistics and an
 * HttpDnsCore, which is backed by a per-process database and SharedPreferences file. Last, it adds
 * a default user agent and a request header. Returns null when the config is missing or the
 * preferences file cannot be opened.
 */
package com.heytap.httpdns.webkit.extension.internal

import android.content.Context
import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IReqHeaderChain
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.IUrlParse
import com.heytap.common.iinterface.setDefaultUserAgent
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.NetAccessPermission
import com.heytap.common.util.default_
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.Locale

object HeyHttpDnskitHelper {

    fun build(
        context: Context,
        config: ConfigNearX?
    ): HeyCenter? {
        // A null config returns null before any logger, service or component is created.
        config ?: return null
        val logLevel = config.logLevel.toLogLevel()
        val logger = Logger(
            logLevel = logLevel,
        )
        config.logHook?.also {
            logger.setLogHook(it.toLogHook())
        }
        val heyCenter = HeyCenter(context, logger)
        // These services go on the HeyCenter companion, not on this instance, and the IApkInfo
        // added here is read back later to get appVersion for HttpDnsConfig.
        HeyCenter.apply {
            addService(IUrlParse::class.java, HttpUrlParse())
            config.requestHandler?.also {
                addService(IRequestHandler::class.java, it.toIRequestHandler())
            }
            addService(IApkInfo::class.java, ApkInfo(context, logger))

        }
        val device = DeviceInfo(
            context,
            logger,
            heyTapId = config.heyTapId,
            allUseGlsbKey = config.allUseGlsbKey
        )
        heyCenter.regComponent(
            IDevice::class.java,
            device
        )

        // For productId "abc" the suffix is "_abc" and the id is "abc". For a null or blank id
        // both are "", so the default database and preference names are used.
        val productIdSuffix = if (config.productId.isNullOrBlank()) "" else "_" + config.productId
        val productId = if (config.productId.isNullOrBlank()) "" else config.productId
        val properties = ProcessProperties(
            context,
            logger,
            productId = productId
        )
        // On failure build returns null, but the IDevice component has already been registered on
        // heyCenter by then.
        val sp =
            try {
                context.getSharedPreferences(properties.getPrefName(), Context.MODE_PRIVATE)
            } catch (e: Throwable) {
                logger.e("HeyTap init", e.message.default_())
                return null
            }

        // The database is chosen by the process flag plus the product suffix, so each process and
        // product gets its own store.
        val db = HttpDnsDao.getDataBase(
            context,
            logger,
            properties.getProcessFlag(),
            productIdSuffix
        )

        // The stat helper is registered only when the stat config is present and enabled. It
        // shares the same preferences and device info.
        config.statConfig?.also { statConfig ->
            if (statConfig.getEnable()) {
                heyCenter.regComponent(
                    HttpStatHelper::class.java,
                    HttpStatHelper(
                        heyCenter,
                        HttpStatConfig(statConfig.getEnable(), sampleRatio = statConfig.getSampleRatio()),
                        sp,
                        device
                    )
                )
            }
        }

        // The environment gets the region upper-cased with the default locale, while HttpDnsConfig
        // below gets it as passed in.
        val env = EnvironmentVariant(config.apiEnv.toEnv(), config.region.uppercase(Locale.getDefault()))
        val httpConfig = HttpDnsConfig(
            true,
            config.region,
            appVersion = HeyCenter.getService(IApkInfo::class.java)?.appVersion().default_(),
            true,
            isSyncUpdateDnsList = config.isSyncUpdateDnsList
        )
        val allNetConfig = AllnetDnsConfig(false, "")
        val httpDns =
            HttpDnsCore(
                heyCenter,
                env,
                httpConfig,
                allNetConfig,
                db,
                sp,
                null,
                null
            )
        // Without network permission, init is skipped, but the core is still registered below.
        if (NetAccessPermission.hasAccessNetPermission()) {
            httpDns.init()
        }

        //Register the HttpDns component in HeyCenter
        heyCenter.regComponent(
            HttpDns::class.java,
            httpDns
        )

        heyCenter.setDefaultUserAgent(Version.userAgent())

        // Every request through heyCenter gets a GSLB-OKHTTP header with the same user-agent
        // string, whatever the URL.
        heyCenter.addRequestHeaderHandle(object : IReqHeaderChain {
            override fun addRequestHeader(url: String): Map<String, String> {
                return mapOf("GSLB-OKHTTP" to Version.userAgent())
            }
        })
        return heyCenter
    }
}
