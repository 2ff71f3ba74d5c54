/*
 * Collects device details and, when reporting, the OS upgrade record, backup/restore subscriptions
 * and per-app usage, then sends them as a signed request to a recommendation-card endpoint and
 * stores the throttling and newest-item data from the reply. There are two public entry points:
 * requestAndRefreshDBData fetches a page with the report flag at 0, and reportAndRefreshDBData
 * sends the full payload with the flag at 1. Both return null early if device info cannot be read,
 * then call requestHttpToUpData, and on a non-null reply call updateDatabase. The lazily created
 * repository and the mutex are shared by every call.
 */
package com.coloros.operationManual.valrenia.manager

import android.content.Context
import com.coloros.operationManual.valrenia.bean.AppUsage
import com.coloros.operationManual.valrenia.bean.BackupRestore
import com.coloros.operationManual.valrenia.bean.DeviceInfo
import com.coloros.operationManual.valrenia.bean.GeneralRecommendRequestVO
import com.coloros.operationManual.valrenia.bean.OSUpgrade
import com.coloros.operationManual.valrenia.bean.RequestControlData
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenCardRequestVO
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenRespVO
import com.coloros.operationManual.valrenia.repos.BackupRestoreRepository
import com.coloros.operationManual.valrenia.seedlingCard.service.SeedingCardService
import com.coloros.operationManual.valrenia.utils.AppInfoUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.SettingsUtils
import com.coloros.operationManual.valrenia.utils.StringUtil
import com.coloros.operationManual.libnetwork.RetrofitManager
import com.coloros.operationManual.libnetwork.util.SkillSignUtils
import identifier.IdentifierProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import h5update.OtaManager

/**
 * 常用功能卡片协议的统一管理类
 */
object GeneralRecommendManager {

    private const val TAG = "GeneralRecommendManager"
    /**
     * Used both to read backup/restore subscriptions for the request and to rewrite the
     * request-control and backup tables after a reply.
     */
    private val subscribeRepository: BackupRestoreRepository by lazy { BackupRestoreRepository() }
    /**
     * Makes updateDatabase run one call at a time, so two refreshes cannot interleave the
     * clear-then-save of the request-control row.
     */
    private val mutex = Mutex()

    /**
     * 整理应用使用时长数据
     */
    @JvmStatic
    private suspend fun readAppUsage(context: Context): ArrayList<AppUsage>? {
        LogUtils.d(TAG, "readAppUsage")
        return withContext(Dispatchers.IO) {
            var uasArr: ArrayList<AppUsage>? = null
            // A null query result makes this method return null rather than an empty list, so the
            // request then carries no usage data.
            val appUsageInfoList = AppUsageManager.queryAppUsageInfoList(context)
            if (appUsageInfoList != null) {
                try {
                    // Several entries for one package become a single AppUsage with summed values;
                    // for example, entries with times 10 and 20 and counts 1 and 2 yield one item
                    // with 30 and 3.
                    val groupBy = appUsageInfoList.groupBy { it.packageName }
                    uasArr = groupBy.map { (packageName, appStatuses) ->
                        val total = appStatuses.sumOf { it.totalTimeUsed }
                        val totalCountUsed = appStatuses.sumOf { it.totalCountUsed }
                        AppUsage(packageName, total, totalCountUsed)
                    }.toCollection(ArrayList())
                    LogUtils.d(TAG, "readAppUsage, needUsageTimes：${uasArr.size}")
                } catch (e: Throwable) {
                    LogUtils.e(TAG, "readAppUsage, e:$e")
                }
            }
            return@withContext uasArr
        }
    }

    /**
     * 整理备份恢复订阅数据
     */
    @JvmStatic
    private suspend fun readBackUp(context: Context): ArrayList<BackupRestore> {
        LogUtils.d(TAG, "readBackUp")
        return withContext(Dispatchers.IO) {
            val backups = ArrayList<BackupRestore>()
            // There is no try here, so a repository exception propagates to reportAndRefreshDBData
            // instead of producing an empty list.
            val brs = subscribeRepository.queryBackupRestores()
            backups.addAll(brs)
            LogUtils.d(TAG, "readBackUp, backUp size: ${backups.size}")
            backups
        }
    }

    /**
     * 读取手机设备信息
     */
    @JvmStatic
    private suspend fun readDeviceInfo(context: Context): DeviceInfo? {
        LogUtils.d(TAG, "readDeviceInfo")
        var deviceInfo: DeviceInfo? = null
        try {
            // IdentifierProvider.prepare runs on the main dispatcher, and the DUID and OTA reads
            // are done on IO inside that block. Any exception leaves deviceInfo null, which makes
            // both entry points return null.
            withContext(Dispatchers.Main) {
                IdentifierProvider.prepare(context)
                withContext(Dispatchers.IO) {
                    val duid = FeedbackUtils.getDuid(context)
                    // A null OtaManager instance only nulls the individual fields; a DeviceInfo is
                    // still built, so only a thrown exception yields null here.
                    deviceInfo = DeviceInfo(
                        duid, OtaManager.getInstance()?.model,
                        OtaManager.getInstance()?.osVersion,
                        OtaManager.getInstance()?.region,
                        OtaManager.getInstance()?.locale,
                        OtaManager.getInstance()?.otaVersion,
                        OtaManager.getInstance()?.sotaVersion
                    )
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "readDeviceInfo, e:$e")
        }
        return deviceInfo
    }

    /**
     * 获取OS升级信息
     */
    @JvmStatic
    private suspend fun readOSUpgrade(context: Context): OSUpgrade? {
        LogUtils.d(TAG, "readOSUpgrade")
        return withContext(Dispatchers.IO) {
            var osUpgrade: OSUpgrade? = null
            try {
                // A null result means no usable record, and osUpgrade stays null. Otherwise the
                // first four entries are used, and the fourth is parsed as a Long; a non-numeric
                // value or a short array throws and is caught below.
                val keyAndValue = StringUtil.getFiveOsRecord(SettingsUtils.getOsUpgradeRecord(context), "__")
                if (null != keyAndValue) {
                    osUpgrade = OSUpgrade(
                        keyAndValue[0], keyAndValue[1], keyAndValue[2], keyAndValue[3].toLong()
                    )
                }
                LogUtils.d(TAG, "readOSUpgrade, osUpgrade:$osUpgrade")
            } catch (e: Throwable) {
                LogUtils.e(TAG, "readOSUpgrade, e:$e")
            }
            return@withContext osUpgrade
        }
    }

    /**
     * 上报数据
     */
    private suspend fun requestHttpToUpData(requestVO: UMSAndNegativeScreenCardRequestVO): UMSAndNegativeScreenRespVO? {
        val respVO = try {
            // The same timestamp is sent as a request argument and folded into the signature
            // together with the path, key and secret, so both must come from this single value.
            val serverCallTimeStamp = System.currentTimeMillis()
            LogUtils.d(TAG, "requestHttpToUpData, 请求服务端-上报数据")
            val instance = RetrofitManager.instance
            val baseUrl = AppInfoUtils.getHostUrl()
            // Any exception from building the signature or from the call is caught below and
            // turned into a null response.
            instance.doRequest<SeedingCardService, UMSAndNegativeScreenRespVO>(SeedingCardService::class.java, baseUrl) {
                reportGeneralRecommendData(
                    serverCallTimeStamp,
                    SkillSignUtils.buildSignature(
                        requestVO, "/related-tips/ums-subscribe-card/v1",
                        serverCallTimeStamp,
                        AppInfoUtils.getAppKey(),
                        AppInfoUtils.getAppSecret()
                    ),
                    AppInfoUtils.getAppKey(),
                    requestVO
                )
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "requestHttpToUpData, e:$e")
            null
        }
        LogUtils.d(TAG, "requestHttpToUpData, 请求服务端-返回数据")
        return respVO
    }

    /**
     * 向服务端请求数据
     */
    @JvmStatic
    suspend fun requestAndRefreshDBData(
        context: Context,
        cardCode: String,
        pageIndex: Int,
        pageSize: Int
    ): UMSAndNegativeScreenRespVO? {
        LogUtils.d(TAG, "requestAndRefreshDBData, start")
        val deviceInfo = readDeviceInfo(context)
        if (deviceInfo == null) {
            LogUtils.e(TAG, "requestAndRefreshDBData: deviceInfo is null")
            return null
        }
        val generalRecommendRequestVO = GeneralRecommendRequestVO(deviceInfo)

        // Sends only device info with report flag 0 and the caller's paging values.
        val serverRequestData = UMSAndNegativeScreenCardRequestVO(
            generalRecommendRequestVO,
            0,
            pageIndex, pageSize
        )
        // updateDatabase runs only for a non-null reply; the response is returned either way.
        val data = requestHttpToUpData(serverRequestData)
        if (data != null) {
            LogUtils.d(TAG, "requestAndRefreshDBData, data:$data")
            updateDatabase(context, data, cardCode)
        } else {
            LogUtils.e(TAG, "requestAndRefreshDBData, data is null")
        }
        return data
    }

    /**
     * 上报并刷新卡片数据
     */
    @JvmStatic
    suspend fun reportAndRefreshDBData(context: Context, cardCode: String): UMSAndNegativeScreenRespVO? {
        LogUtils.d(TAG, "reportAndRefreshDBData:上报数据，获取卡片信息")

        val deviceInfo = readDeviceInfo(context)
        if (deviceInfo == null) {
            LogUtils.d(TAG, "reportAndRefreshDBData:deviceInfo is null")
            return null
        }

        // The three reads run one after another. osUpgrade and uasArr may be null, while
        // readBackUp may throw out of this method.
        val osUpgrade = readOSUpgrade(context)
        val backups = readBackUp(context)
        val uasArr = readAppUsage(context)
        val generalRecommendRequestVO = GeneralRecommendRequestVO(deviceInfo, osUpgrade, backups, uasArr)
        // Report flag 1 with -1 for both paging values, in contrast to the paged request above.
        val serverRequestData = UMSAndNegativeScreenCardRequestVO(
            generalRecommendRequestVO,
            1, -1, -1
        )

        val data = requestHttpToUpData(serverRequestData)
        if (data == null) {
            LogUtils.e(TAG, "reportAndRefreshDBData, resp is null")
        } else {
            updateDatabase(context, data, cardCode)
            // The last report time is written under cardCode plus "sp_last_report_time", and only
            // after a successful reply; requestAndRefreshDBData never writes it.
            PrefUtil.putLongPref(context, cardCode + "sp_last_report_time", System.currentTimeMillis())
        }
        LogUtils.d(TAG, "reportAndRefreshDBData, end")
        return data
    }

    /**
     * 更新数据库
     */
    private suspend fun updateDatabase(
        context: Context,
        data: UMSAndNegativeScreenRespVO,
        cardCode: String
    ) {
        mutex.withLock {
            val requestControlData =
                RequestControlData(System.currentTimeMillis(), data.cardRefreshInterval, data.reportInterval)
            LogUtils.d(TAG, "updateDatabase():删除请求限制表中的数据")
            subscribeRepository.clearRequestControlData()
            LogUtils.d(TAG, "updateDatabase():插入请求限制表中的数据")
            subscribeRepository.saveRequestControlData(requestControlData)
            val readDataList = data.dataList
            if (readDataList != null) {
                // An empty list leaves withLock early and skips the persistenceBackRestoreFlag
                // check below, while a null list falls through to it.
                if (readDataList.isEmpty()) {
                    LogUtils.d(TAG, "updateDatabase():list is Empty")
                    return@withLock
                }
                // The first list element is saved as the newest item, under the keys cardCode plus
                // "_last_datatype" and cardCode plus "_last_id".
                val lastDataType = readDataList[0].dataType
                val lastDataID = readDataList[0].dataId
                LogUtils.d(TAG,"updateDatabase():cardCode:$cardCode --lastDataType:$lastDataType;lastDataID:$lastDataID")
                PrefUtil.putIntPref(context,cardCode + "_last_datatype",lastDataType)
                PrefUtil.putIntPref(context,cardCode + "_last_id",lastDataID)
            }
            // A flag of 1 in the reply removes the stored backup/restore subscriptions; any other
            // value keeps them for the next report.
            if (data.persistenceBackRestoreFlag == 1) {
                subscribeRepository.clearBackupRestores()
            }
        }
    }
}
