/*
 * Applies GSLB commands that arrive in a response header and reports the stored command versions
 * back in request headers. handleCommandAsync splits the header and queues at most one run per
 * host on the I/O executor. handleCommandLocked then parses each entry, orders the entries by
 * version and lets a GslbMachine separate global commands from host commands. Global commands run
 * first, under a shared lock, followed by host commands for white-listed hosts. A command that
 * succeeds stores its version in SharedPreferences, and getVersionForHeader reads those versions
 * together with the per-host force-local-DNS flag.
 */
package com.heytap.httpdns.command

import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.env.DeviceResource
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

class GslbHandler(val httpDnsCore: HttpDnsCore) {

    companion object {
        private const val TAG = "Glsb Command Handler"
        val KEY_GSLB_CMD_VER_HOST = "gslb_cmd_ver_host_"
        val KEY_GSLB_CMD_VER_GLOBAL = "gslb_cmd_ver_global"
        val KEY_GSLB_CMD_VER_GLOBAL_EXEC_TIME = "gslb_cmd_ver_global_exec_time"

        private const val CMD_DELEMITER = ";"
        private const val CMD_VERSION_DELEMITER = ","

        private fun cmdToString(cmd: Int): String {
            return when (cmd) {
                1 -> "CMD_RESET_DN_UNIT_SET_1"
                2 -> "CMD_FORCE_LOCAL_DNS_2"
                3 -> "CMD_RESET_IP_LIST_3"
                4 -> "CMD_DIRECT_DN_UNIT_SET_4"
                5 -> "CMD_RESET_DN_LIST_5"
                6 -> "CMD_RESUME_HTTP_DNS_6"
                else -> "$cmd"
            }
        }
    }

    private val deviceResource = httpDnsCore.deviceResource
    private val log = deviceResource.logger
    private val spConfig = deviceResource.spConfig
    private val executor = deviceResource.ioExecutor
    /**
     * Maps each host whose command run is queued or in progress to its raw header value, so
     * overlapping runs for the same host are dropped.
     */
    private val pendingCmdMap = ConcurrentHashMap<String, String>()
    /**
     * Serializes global commands, because runs for different hosts can execute at the same time on
     * the executor.
     */
    private val GLOBAL_CMD_LOCK = Object()

    private fun handleCommandLocked(url: URL?, list: List<String>) {
        val host = url?.host ?: ""
        val curForceLocalDns = spConfig.getBoolean("gslb_force_local_dns_$host", false)
        log.d(TAG, "origin commands is $list")
        log.d(
            TAG,
            "forceLocalDns status: $curForceLocalDns, hostVersion:${hostVersion(host)}, global version:${globalVersion()}"
        )
        // The stored host and global versions, plus whether HTTP DNS is still allowed (not forced
        // to local DNS), seed the machine that filters commands.
        val gslbMachine = GslbMachine(hostVersion(host), globalVersion(), host, !curForceLocalDns)
        val commandInfos = mutableListOf<CommandInfo>()
        list.forEach {
            // each command is "cmd,version[,args...]"
            val cmdsAndArgs = it.split(CMD_VERSION_DELEMITER.toRegex()).dropLastWhile { it.isEmpty() }
            // Entries with fewer than two parts, or with a non-numeric cmd or version, are
            // skipped. For example, "4,7,a,b,c" becomes cmd 4, version 7, args [a,b,c] once the
            // two leading items are removed.
            val cmdInfo = if (cmdsAndArgs.size >= 2 && cmdsAndArgs[0].toIntOrNull() != null && cmdsAndArgs[1].toLongOrNull() != null) {
                CommandInfo(
                    cmdsAndArgs[0].toInt(),
                    cmdsAndArgs[1].toLong(),
                    cmdsAndArgs.toMutableList().apply { this.removeAt(0) }.apply { this.removeAt(0) })
            } else {
                null
            }
            cmdInfo?.let { commandInfos.add(it) }
        }
        // Commands are added in ascending version order, so "1,5;5,3" is fed as version 3 and then
        // version 5.
        commandInfos.sortedBy { it.version }.forEach {
            gslbMachine.addCmdByUniq(it)
        }
        val gCmds = gslbMachine.globalCommands
        log.d(TAG, "available global commands is $gCmds")
        // Global commands run before host commands, so a white-list refresh by command 5 happens
        // before processHostCmd checks membership.
        gCmds.forEach {
            processGlobalCommand(host, it)
        }
        val hCmds = gslbMachine.commands
        log.d(TAG, "available host commands is $hCmds")
        hCmds.forEach {
            processHostCmd(host, it)
        }
    }

    private fun processGlobalCommand(host: String, cmdInfo: CommandInfo) {
        log.d(TAG, "execute Global Command:${cmdToString(cmdInfo.cmd)} info:$cmdInfo")
        synchronized(GLOBAL_CMD_LOCK) {
            when (cmdInfo.cmd) {
                5 -> {
                    val result = httpDnsCore.refreshWhiteList(true, true)
                    if (result) {
                        // The version is saved only if the refresh succeeded, so after a failure
                        // the header keeps reporting the old version.
                        spConfig.globalVersion(cmdInfo.version)
                    }
                }
            }
        }
    }

    private fun processHostCmd(host: String, cmdInfo: CommandInfo) {
        // Host commands for hosts outside the white list are dropped entirely, and their versions
        // are not saved.
        if (!httpDnsCore.inWhiteList(host)) {
            log.d(TAG, "ignore host cmd by not in the white list")
            return
        }
        log.d(TAG, "will execute host cmd:${cmdToString(cmdInfo.cmd)} info:$cmdInfo")
        when (cmdInfo.cmd) {
            1 -> {
                val result = httpDnsCore.refreshDnUnitSet(host, true)
                if (result) {
                    spConfig.hostVersion(host, cmdInfo.version)
                }
            }
            3 -> {
                if (httpDnsCore.updateDnsList(host, true)) {
                    spConfig.hostVersion(host, cmdInfo.version)
                }
            }

            4 -> {
                val args = cmdInfo.args
                // A null args list counts as size 0, and with fewer than three args nothing is
                // saved and the version stays unchanged.
                if (args?.size.default() >= 3) {
                    val result = httpDnsCore.saveDnUnitSet(
                        host,
                        cmdInfo.args!![0].default(),
                        timeMillis() + 60 * 60 * 1000, DnsType.TYPE_HTTP.value().toString(), true
                    )
                    if (result) {
                        spConfig.hostVersion(host, cmdInfo.version)
                    }
                }
            }

            6 -> {
                // 取消强制使用本地dns的状态
                spConfig.edit().putBoolean("gslb_force_local_dns_$host", false).apply()
                spConfig.hostVersion(host, cmdInfo.version)
            }

            2 -> {
                // The flag set here makes getVersionForHeader send LOCAL-DNS and feeds the next
                // command run; command 6 clears it.
                spConfig.edit().putBoolean("gslb_force_local_dns_$host", true).apply()
                spConfig.hostVersion(host, cmdInfo.version)
            }
        }
    }

    fun getVersionForHeader(host: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["TAP-GSLB"] = ""
        // The value is the host version, then the global version, so host 3 and global 2 give
        // "3,2".
        map["TAP-GSLB"] = "${hostVersion(host)}$CMD_VERSION_DELEMITER${globalVersion()}"
        val curForceLocalDns = spConfig.getBoolean("gslb_force_local_dns_$host", false)
        if (curForceLocalDns) {
            map["LOCAL-DNS"] = "1"
        }
        return map
    }

    fun globalVersion(): Long {
        return spConfig.getLong(KEY_GSLB_CMD_VER_GLOBAL, 0L)
    }

    fun hostVersion(host: String): Long {
        return spConfig.getLong(KEY_GSLB_CMD_VER_HOST + host, 0L)
    }

    fun clearGlobalVersion() {
        spConfig.edit().putLong(KEY_GSLB_CMD_VER_GLOBAL, 0L).apply()
    }

    fun clearHostVersion(host: String) {
        spConfig.edit().putLong(KEY_GSLB_CMD_VER_HOST + host, 0L).apply()
    }

    fun handleCommandAsync(url: String?, headerValue: String) {
        if (url.isNullOrEmpty()) {
            return
        }
        // Bare hosts get an https scheme so URL can parse them; a string URL still cannot parse
        // makes it throw MalformedURLException.
        val tUrl = URL(if (url.startsWith("https://") || url.startsWith("http://")) url else "https://$url")
        val host = tUrl.host ?: ""
        val commands = headerValue.split(CMD_DELEMITER)
        if (commands.isEmpty() || host.isEmpty()) {
            log.d(TAG, "gslb headerValue or host is null or empty ")
            return
        }
        // This is a quick check on the caller thread; putIfAbsent inside the task repeats it
        // atomically, so if two calls both pass here, only the first to insert runs.
        if (pendingCmdMap.containsKey(host)) {
            log.d(TAG, "$host gslb cmd:${pendingCmdMap[host]} is running")
        } else {
            executor.execute {
                val cmdValue = pendingCmdMap.putIfAbsent(host, headerValue)
                if (cmdValue.isNullOrEmpty()) {
                    handleCommandLocked(tUrl, commands)
                    // Removing the entry lets the next header for this host start a new run.
                    pendingCmdMap.remove(host)
                }
            }
        }
    }

    /**
     * These extension setters write versions with apply, which updates the in-memory preferences
     * at once and commits to disk asynchronously.
     */
    fun SharedPreferences.globalVersion(i: Long) {
        this.edit().putLong(KEY_GSLB_CMD_VER_GLOBAL, i).apply()
    }

    fun SharedPreferences.hostVersion(host: String, i: Long) {
        this.edit().putLong(KEY_GSLB_CMD_VER_HOST + host, i).apply()
    }

}
