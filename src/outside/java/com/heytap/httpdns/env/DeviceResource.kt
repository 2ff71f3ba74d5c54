/*
 * Bundles device-wide resources and reads GSLB command versions and the TAP-GSLB-KEY value from
 * SharedPreferences. The key is cached in the shared HttpDnsCore string cache under
 * "TAP-GSLB-KEY", so reads after the first come from memory. saveTapGslbKey updates memory first,
 * then preferences. On construction it registers tapGslbKey as a callback on the device object, so
 * the device pulls the current key when it needs it.
 */
package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.command.GslbHandler
import java.util.concurrent.ExecutorService

/**
 * @Description
 *  设备仅读资源，内部会写在内存缓存，不用每次都存取磁盘。
 */
class DeviceResource(val context: Context,
                     val logger: Logger,
                     /**
                     *  共享存储的数据，进程单例，jvmDns
                     */
                     val spConfig: SharedPreferences,
                     /**
                     * 设备信息
                     */
                     deviceInfo: IDevice,
                     /**
                     * 线程池
                     */
                     val ioExecutor: ExecutorService) {
    val TAG: String = "DeviceResource"

  val  deviceInfo :IDevice = deviceInfo
  init {
      deviceInfo?.setTapGlsbKey {
         return@setTapGlsbKey tapGslbKey();
      }
  }

    private val headerCache: HeyUnionCache<String> by lazy {
        HttpDnsCore.getCacheInstance(ioExecutor)
    }

    /**
     * 全局gslb指令版本
     */
    fun globalVersion(): Long {
        return spConfig.getLong(GslbHandler.KEY_GSLB_CMD_VER_GLOBAL, 0)
    }

    /**
     * 对应host的gslb指令版本
     */
    fun hostVersion(host: String): Long {
        // The per-host preference key is the prefix concatenated with the host; a missing entry
        // reads as 0.
        return spConfig.getLong(GslbHandler.KEY_GSLB_CMD_VER_HOST + host, 0)
    }

    fun saveTapGslbKey(value : String?){
        if(value.isNullOrEmpty()){
            return
        }
        logger.d(TAG,"saveTapGslbKey value:"+value);
        // An unchanged key returns early, skipping the memory update and the synchronous commit.
        if(value.equals(tapGslbKey())){
            return;
        }
        headerCache?.memory()?.put("TAP-GSLB-KEY", listOf(value))

      spConfig?.edit()
          ?.let {
            it.putString("TAP-GSLB-KEY", value)
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            it.commit()
        }
    }

    /**
     * 对应host gslb版本 & 全局 gslb版本
     */
    fun tapGlsbVersion(host: String): String {
        // A host version of 5 and a global version of 3 give "5,3".
        return "${hostVersion(host)},${globalVersion()}"
    }

    fun tapGslbKey(): String {
        val result = headerCache?.preferences {
            (spConfig?.getString("TAP-GSLB-KEY", null)?.let { listOf(it) } ?: listOf())
        }?.saveInMem("TAP-GSLB-KEY")?.get("TAP-GSLB-KEY").orEmpty();
        // When no key is stored, an empty string is returned.
        return if (result.isEmpty()) "" else result.first();
    }
}
