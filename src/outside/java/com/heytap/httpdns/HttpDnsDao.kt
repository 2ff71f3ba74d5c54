/*
 * Persists the HTTP DNS cache (IP records, address records, domain unit sets, server hosts and a
 * domain white list) in one local database, reached through a process-wide instance from
 * getDataBase. The database file is named from processFlag and opened lazily on first use, so each
 * distinct flag gets its own file. Writes run inside database.doTransaction callbacks, and related
 * deletes and inserts for one key share a callback. Reads use bound selection arguments, while
 * deletes and updates build literal conditions through sqlValue. Every method catches any
 * exception, logs it at verbose level and returns an empty or null result instead of throwing.
 */
package com.heytap.httpdns

import android.content.ContentValues
import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.common.Logger
import com.heytap.common.bean.DnsType
import com.heytap.common.util.default_
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo
import java.io.IOException

/**
 * The constructor is private, so instances come only from getDataBase; processFlag feeds dbName
 * and is read once, when dbName is first used.
 */
class HttpDnsDao private constructor(val context: Context,
                                     private val logger: Logger? = null,
                                     private var processFlag: String? = ""){
    companion object {
        const val TAG = "HttpDnsDao"
        const val DB_NAME_BASE = "net_okhttp_v3"
        const val DB_VERSION = 1

        /**
         * Volatile so a thread that skips the lock in getDataBase still sees a fully built
         * instance published by another thread.
         */
        @Volatile
        private var DATABASE: HttpDnsDao? = null
        /**
         * Double-checked locking: only the first call builds the instance, and later calls return
         * it unchanged, ignoring their own context, logger and processFlag; appIdSuffix is not
         * read here.
         */
        fun getDataBase(context: Context,
                        logger: Logger? = null,
                        processFlag: String? = "",
                        appIdSuffix:String = ""): HttpDnsDao {
            if (DATABASE == null) {
                synchronized(HttpDnsDao::class.java) {
                    if (DATABASE == null) {
                        DATABASE = HttpDnsDao(context, logger, processFlag)
                    }
                }
            }
            return DATABASE!!
        }

        /**
         * After close, the next getDataBase call builds a new instance, so a different processFlag
         * can then select a different file.
         */
        @Throws(IOException::class)
        fun close() {
            // Reading database here runs its lazy initializer if nothing has used it yet, so the
            // TapDatabase is created just to be closed.
            DATABASE?.database?.close()
            DATABASE = null
        }
    }
    /**
     * With processFlag null or empty the name is net_okhttp_v3.db; with processFlag "push" it
     * becomes net_okhttp_v3_push.db.
     */
    private val dbName by lazy {
        if (processFlag.isNullOrEmpty()) {
            "${DB_NAME_BASE}.db"
        } else {
            "${DB_NAME_BASE}_${processFlag}.db"
        }
    }
    /**
     * Built on first access and kept for the life of this instance; the array lists the entity
     * classes given to DbConfig with DB_VERSION 1.
     */
    val database by lazy {
        TapDatabase(context = context,
            dbConfig = DbConfig(dbName,
                DB_VERSION,
                arrayOf(DomainUnitEntity::class.java,
                    DomainWhiteEntity::class.java,
                    ServerHostInfo::class.java,
                    IpInfo::class.java,
                    DomainUnitEntity::class.java,
                    AddressInfo::class.java
                )
            )
        )
    }

    /** Escapes a value for use inside a single-quoted SQL literal. */
    private fun sqlValue(value: Any?): String = value.toString().replace("'", "''")

    /**
     * Inserts without removing existing rows, unlike updateWhiteDomainList, which replaces the
     * whole list.
     */
    fun addWhiteList(dnList: MutableList<DomainWhiteEntity>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.insert(
                        dnList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "addWhiteList sqlite error")
        }
    }

    fun clearAddressInfoList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // The same delete-then-log pattern with no selection text is used for the
                    // other entity tables by clearIpInfolist, clearWhiteList, dropAllUnitData and
                    // dropServerList.
                    db.delete("", AddressInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "clearAddressInfoList sqlite error")
        }
    }

    /**
     * Matches on host alone when aug is empty, otherwise on host and aug together; aug is non-null
     * here, so only the empty case selects the host-only delete.
     */
    fun clearDnUnitSet(host: String, aug: String) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    val ret = if (aug.isNullOrEmpty()) {
                        db.delete("host = '${sqlValue(host)}'", DomainUnitEntity::class.java)
                    } else {
                        db.delete(
                            "host='${sqlValue(host)}' and aug='${sqlValue(aug)}'",
                            DomainUnitEntity::class.java
                        )
                    }
                    // ret is the value returned by db.delete, logged with the host for tracing.
                    logger?.d(TAG, "updateDnUnitSet del $host: $ret")
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "clearDnUnitSet sqlite error")
        }
    }

    fun clearIpInfolist() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", IpInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "clearIpInfolist sqlite error")
        }
    }

    fun clearWhiteList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainWhiteEntity::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "clearWhiteList sqlite error")
        }
    }

    fun dropAllUnitData() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainUnitEntity::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "dropAllUnitData sqlite error")
        }
    }

    /**
     * Same match rule as clearDnUnitSet, but aug may be null, which also selects the host-only
     * delete.
     */
    fun dropDnUnit(host: String, aug: String?) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    if (aug.isNullOrEmpty()) {
                        db.delete("host = '${sqlValue(host)}'", DomainUnitEntity::class.java)
                    } else {
                        db.delete(
                            "host='${sqlValue(host)}' and aug='${sqlValue(aug)}'",
                            DomainUnitEntity::class.java
                        )
                    }
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "dropDnUnit sqlite error")
        }
    }



    fun dropServerList() {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", ServerHostInfo::class.java)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "dropServerList sqlite error")
        }
    }

    /**
     * Never returns null: a null query result and any exception both become an empty list.
     */
    fun getAllDnUnitSet(): List<DomainUnitEntity?> {
        return try {
            database.query(
                QueryParam(), DomainUnitEntity::class.java
            ) ?: emptyList()
        } catch (e: Exception) {
            logger?.v(TAG, "getAllDnUnitSet sqlite error")
            emptyList()
        }
    }




    /**
     * Uses a bound argument for host, so no escaping is needed, and falls back to an empty list on
     * null or failure.
     */
    fun getDnUnitSet(host: String): List<DomainUnitEntity?>? {
        return try {
            database.query(
                QueryParam(
                    selection = "host = ?",
                    selectionArgs = arrayOf(host)
                ),
                DomainUnitEntity::class.java
            ) ?: emptyList()
        } catch (e: Exception) {
            logger?.v(TAG, "getDnUnitSet sqlite error")
            emptyList()
        }
    }

    fun getWhiteDomainList(): List<DomainWhiteEntity?>? {
        return try {
            database.query(
                QueryParam(), DomainWhiteEntity::class.java
            ) ?: emptyList<DomainWhiteEntity>()
        } catch (e: Exception) {
            logger?.v(TAG, "getWhiteDomainList sqlite error")
            emptyList<DomainWhiteEntity>()
        }
    }

    /**
     * For every entry, first deletes all stored rows with the same host, carrier and dnsType, then
     * inserts the whole list. Stored IPs for that key that are absent from ipList are therefore
     * dropped, not merged; two entries sharing a key just repeat the same delete.
     */
    fun insertOrReplaceIpInfo(ipList: MutableList<IpInfo>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach {
                        db.delete(
                            "host = '${sqlValue(it.host)}' AND carrier = '${sqlValue(it.carrier)}' AND dnsType = '${sqlValue(it.dnsType)}'",
                            IpInfo::class.java
                        )
                    }
                    db.insert(ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "insertOrReplaceIpInfo sqlite error")
        }
    }

    /**
     * Loads every address record and then runs queryIpInfoList once per record, so the cost grows
     * with the number of records.
     */
    fun queryAddressInfoAll(): MutableList<AddressInfo?>? {
        var addressInfo: MutableList<AddressInfo?>? = null
        try {
            addressInfo = database.query(
                QueryParam(), AddressInfo::class.java
            )
            // The IPs are appended with addAll rather than replacing ipList, unlike
            // queryAddressInfoList; a null record makes the !! throw, and the catch then turns the
            // whole result into null.
            addressInfo?.forEach {
                // The stored dnsType is turned back into a DnsType through DnsType.typeOf so it
                // can be passed to queryIpInfoList, which binds dnsType.value().toString().
                val ipInfo = queryIpInfoList(it!!.host, DnsType.typeOf(it!!.dnsType), it!!.carrier)
                if (ipInfo != null) {
                    it!!.ipList.addAll(ipInfo)
                }
            }
        } catch (e: Exception) {
            logger?.v(TAG, "queryAddressInfoAll sqlite error")
            addressInfo = null
        }
        return addressInfo
    }

    /**
     * Only the first matching address record is used; the selection binds dnsType as the string of
     * dnsType.value(), matching how queryIpInfoList looks up its rows.
     */
    fun queryAddressInfoList(host: String, dnsType: DnsType, carrier: String): AddressInfo? {
        var addressInfo: AddressInfo? = null
        try {
            addressInfo = database.query(
                QueryParam(
                    selection = "host = ? AND dnsType = ? AND carrier = ?",
                    selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)
                ),
                AddressInfo::class.java
            )?.firstOrNull()

            // The IP query runs even when no address record matched; its result is then discarded.
            val ipInfo = queryIpInfoList(host, dnsType, carrier)
            // ipList is replaced only when both the record and the IP query are non-null; a null
            // IP query leaves the loaded ipList as it was.
            if (addressInfo != null) {
                addressInfo!!.ipList.let {
                    if (ipInfo != null) {
                        it.clear()
                        it.addAll(ipInfo)
                    }
                }
            }
        } catch (e: Exception) {
            logger?.v(TAG, "queryAddressInfoList sqlite error")
            addressInfo = null
        }
        return addressInfo
    }

    /**
     * Returns IPs of one DnsType grouped by host and carrier, with an empty map on null result or
     * any failure.
     */
    fun queryIpInfoByType(dnsType: DnsType): Map<String, List<IpInfo>> {
        var ipInfos: Map<String, List<IpInfo>>
        try {
            val listIpinfo = database.query(
                QueryParam(selection = "dnsType = ?", selectionArgs = arrayOf(dnsType.value().toString())),
                IpInfo::class.java
            )
            if (listIpinfo != null) {
                val groupedInfos = mutableMapOf<String, MutableList<IpInfo>>()
                for (ipinfo in listIpinfo) {
                    // The key is host and carrier joined with no separator: host a.com with
                    // carrier cmcc gives a.comcmcc. A null row, host or carrier throws here, and
                    // the catch returns an empty map.
                    val key = "${ipinfo?.host!!}${ipinfo?.carrier!!}"
                    // Lists are created on first sight of a key, so rows keep their query order
                    // inside each group.
                    var ipIpinfo = groupedInfos.get(key)
                    if (ipIpinfo == null) {
                        ipIpinfo = mutableListOf<IpInfo>()
                        groupedInfos.put(key, ipIpinfo)
                    }
                    ipIpinfo.add(ipinfo!!)
                }
                ipInfos = groupedInfos
            } else {
                ipInfos = emptyMap()
            }
        } catch (e: Exception) {
            logger?.v(TAG, "queryIpInfoByType sqlite error")
            ipInfos = emptyMap()
        }
        return ipInfos
    }
    /**
     * Returns null on failure, and may also pass through a null query result, so callers must
     * handle null.
     */
    fun queryIpInfoList(host: String, dnsType: DnsType, carrier: String): MutableList<IpInfo>? {
        return try {
            database.query(
                QueryParam(
                    selection = "host = ? AND dnsType = ? AND carrier = ?",
                    selectionArgs = arrayOf(host, dnsType.value().toString(), carrier)
                ),
                IpInfo::class.java
            )
        } catch (e: Exception) {
            logger?.v(TAG, "queryIpInfoList sqlite error")
            null
        }
    }

    /**
     * Returns null on failure, not an empty list as getAllDnUnitSet does.
     */
    fun queryServerHostList(): MutableList<ServerHostInfo?>? {
        return try {
            database.query(
                QueryParam(), ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.v(TAG, "queryServerHostList sqlite error")
            null
        }
    }

    /**
     * Selects on presetHost, the same column updateServerHostList deletes by.
     */
    fun queryServerListByHost(host: String): MutableList<ServerHostInfo?>? {
        return try {
            database.query(
                QueryParam(
                    selection = "presetHost = ?",
                    selectionArgs = arrayOf(host)
                ),
                ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            logger?.v(TAG, "queryServerListByHost sqlite error")
            null
        }
    }

    /**
     * Replaces one address key in both tables inside a single transaction. The address row and its
     * ipList rows are deleted by the same host, carrier and dnsType, then reinserted, so IPs
     * dropped from ipList are removed from storage too.
     */
    fun updateAddressInfos(addressInfo: AddressInfo) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete(
                        "host = '${sqlValue(addressInfo.host)}' AND carrier = '${sqlValue(addressInfo.carrier)}' AND dnsType = '${sqlValue(addressInfo.dnsType)}'",
                        AddressInfo::class.java
                    )
                    db.insert(
                        listOf(addressInfo),
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )

                    // The IP delete uses the address record's key, not each IP's own fields, so
                    // every IpInfo under that key is removed before ipList is inserted.
                    db.delete(
                        "host = '${sqlValue(addressInfo.host)}' AND carrier = '${sqlValue(addressInfo.carrier)}' AND dnsType = '${sqlValue(addressInfo.dnsType)}'",
                        IpInfo::class.java
                    )
                    db.insert(
                        addressInfo.ipList,
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateAddressInfos sqlite error")
        }
    }

    /**
     * Uses the same aug-based match as clearDnUnitSet to clear earlier rows, then inserts setInfo,
     * so at most the new row remains for that host and aug.
     */
    fun updateDnUnitSet(setInfo: DomainUnitEntity) {
        try {
            val host = setInfo.host
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    // With empty aug every row for the host is deleted, including rows with other
                    // aug values.
                    val ret = if (setInfo.aug.isNullOrEmpty()) {
                        db.delete("host = '${sqlValue(host)}'", DomainUnitEntity::class.java)
                    } else {
                        db.delete(
                            "host='${sqlValue(host)}' and aug='${sqlValue(setInfo.aug)}'",
                            DomainUnitEntity::class.java
                        )
                    }
                    val insertRet = db.insert(
                        listOf(setInfo),
                        ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
                    )
                    // Logs the delete result and the first element returned by db.insert.
                    logger?.d(TAG, "updateDnUnitSet del $setInfo: $ret and insertRet:${insertRet?.firstOrNull()}")
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateDnUnitSet sqlite error")
        }
    }

    /**
     * Changes only failCount, failTime and failMsg on existing rows; nothing is inserted, so an
     * entry with no matching row is left out.
     */
    fun updateIpInfo(ipList: MutableList<IpInfo>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    ipList.forEach {
                        val cv = ContentValues()
                        cv.put("failCount", it.failCount)
                        cv.put("failTime", it.failTime)
                        cv.put("failMsg", it.failMsg)
                        // A row must match all six fields (host, carrier, dnsType, ip, port,
                        // dn_unit_set); result is whatever db.update returns and is only logged.
                        val result = db.update(
                            cv, "host = '${sqlValue(it.host)}' AND carrier = '${sqlValue(it.carrier)}' AND dnsType = '${sqlValue(it.dnsType)}' " +
                                    "AND ip = '${sqlValue(it.ip)}' AND port = '${sqlValue(it.port)}' AND dn_unit_set = '${sqlValue(it.dnUnitSet)}'",
                            IpInfo::class.java
                        )
                        logger?.v(TAG, "updateIpInfo $it result $result")
                    }
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateIpInfo sqlite error")
        }
    }


    /**
     * Replaces every server host stored under presetHost with list, setting each non-null entry's
     * carrier to carrier.default_() before insert.
     */
    fun updateServerHostList(
        presetHost: String,
        carrier: String?,
        list: List<ServerHostInfo?>
    ) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("presetHost = '${sqlValue(presetHost)}'", ServerHostInfo::class.java)
                    list.forEach {
                        // This writes into the caller's objects, so the caller sees the changed
                        // carrier after the call.
                        it?.carrier = carrier.default_()
                    }
                    db.insert(list, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateServerHostList sqlite error")
        }
    }



    /**
     * Deletes first, then inserts dnList in the same transaction, so the stored white list ends up
     * as dnList.
     */
    fun updateWhiteDomainList(dnList: MutableList<DomainWhiteEntity>) {
        try {
            database.doTransaction(object : IDbTransactionCallback {
                override fun onTransaction(db: ITapDatabase): Boolean {
                    db.delete("", DomainWhiteEntity::class.java)
                    db.insert(dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
                    return true
                }
            })
        } catch (e: Exception) {
            logger?.v(TAG, "updateWhiteDomainList sqlite error")
        }
    }

}
