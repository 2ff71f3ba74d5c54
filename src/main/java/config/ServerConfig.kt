package config

import app.cdp.CdpConfig
import app.util.ServerSetting

/** The CDP server's address and this app's key there. */
object ServerConfig {
    /**
     * Both values are read on every call and never cached here.
     */
    fun getBaseUrl(): String = ServerSetting.url("https://cdp.example/")

    fun getAppKey(): String = CdpConfig.cdpAppCode
}
