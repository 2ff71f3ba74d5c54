/*
 * Runs a seedling card widget that reports a visit statistic each time the card is shown and then,
 * if the user statement has been accepted, refreshes the card content on an IO coroutine. The
 * visit report reads the dataId, dataType, title and scene name that an earlier refresh saved in
 * preferences under the card key. A refresh asks SubscribeCardManager whether one is due, records
 * the refresh time, fetches data, builds the card JSON and pushes it with updateData. Subscribing
 * or destroying a card removes all of its per-card preference entries.
 */
package com.coloros.operationManual.valrenia.seedlingCard

import android.content.Context
import android.os.Bundle
import app.util.CommonUtil
import com.coloros.operationManual.valrenia.bean.UMSAndNegativeScreenRespVO
import com.coloros.operationManual.valrenia.repos.BackupRestoreRepository
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.TipsStatistics
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import extensions.getCardKey
import valrenia.util.SeedingCardUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SubscribeCardProvider : SeedlingCardWidgetProvider() {
    
    companion object {
        private const val TAG = "SubscribeCardProvider"
    }
    
    /**
     * Created lazily on first use. Only the refresh coroutine in onShow uses it, to read the
     * request-control data.
     */
    private val subscribeRepository: BackupRestoreRepository by lazy { BackupRestoreRepository() }
    
    
    override fun onCardCreate(context: Context, card: SeedlingCard) {
        AppLogger.info(
            TAG, "[onCardCreate] -> cardId:${card.cardId}," +
                    "cardSize:${card.size},card.index:${card.cardIndex}"
        )
    }
    
    override fun onUpdateData(
        context: Context, card: SeedlingCard, data: Bundle
    ) {
        AppLogger.info(
            TAG,
            "[onUpdateData] -> cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}, bundle： $data"
        )
    }
    
    override fun onShow(context: Context, card: SeedlingCard) {
        val cardKey = card.getCardKey()
        AppLogger.info(
            TAG,
            "[onShow] -> CardCode:$cardKey,cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
        )
        // 卡片曝光
        val dataId = PrefUtil.getStringPref(context, cardKey + "dataId")
        val dataType = PrefUtil.getStringPref(context, cardKey + "dataType")
        val title = PrefUtil.getStringPref(
            context, cardKey + "cardTitle"
        )
        val cardSize = SeedingCardUtil.getCardSizeCode(card)
        val sceneName = PrefUtil.getStringPref(
            context, cardKey + "sceneName"
        )
        val cardHost = SeedingCardUtil.getCardHostCode(card, 2)
        // The reported values come from the previous refresh, so each visit is attributed to the
        // content saved last time rather than the content about to be fetched.
        TipsStatistics.reportSuggestedCardVisit(
            context, dataId, dataType, title, cardSize, sceneName, cardHost
        )
        // The visit is reported before this check, so shows are counted even when the user
        // statement has not been accepted and no refresh happens.
        if (CommonUtil.shouldShowStatement(context)) {
            AppLogger.info(TAG, "[onShow] :未同意用户须知 ")
            return
        }
        // Repository, network and template work run on Dispatchers.IO, so they stay off the thread
        // that calls onShow.
        CoroutineScope(Dispatchers.IO).launch {
            //get request control data
            val requestControlData = subscribeRepository.queryRequestControlData()
            //check need refresh
            if (!SubscribeCardManager.isNeedRefresh(context, requestControlData, cardKey)) {
                return@launch
            }
            // The time is stamped before the data request, so it is recorded even if the fetch or
            // template step below fails.
            PrefUtil.putLongPref(
                context, cardKey + "sp_refresh_subscribe_card_time", System.currentTimeMillis()
            )
            //check need report data
            val isNeedReportData =
                SubscribeCardManager.isNeedReportData(
                    context, requestControlData, cardKey
                )
            //request data
            val updateCardDataBase2 = async {
                // The deferred is awaited at once, so this behaves like a plain sequential call
                // inside the coroutine.
                SubscribeCardManager.updateCardDataBase2(context, isNeedReportData, cardKey)
            }.await()
            AppLogger.info(TAG, "开始刷新界面----------------------------------------------")
            try {
                //request card json template
                val seedlingCardData = SubscribeCardManager.getCardRefreshJson(
                    context, card, updateCardDataBase2
                )
                // A null template ends the refresh, and the saved statistics and the displayed
                // card both stay as they were.
                seedlingCardData ?: return@launch
                // Statistics are saved before updateData, so the next visit report uses the new
                // content even if pushing the update throws.
                saveStatisticsDataToSP(updateCardDataBase2, card)
                AppLogger.info(TAG, "update subscribeCard data: $seedlingCardData")
                updateData(card, seedlingCardData, null)
            } catch (e: Throwable) {
                // Any failure in template building, saving or updating is only logged, and the
                // coroutine ends quietly.
                AppLogger.error(TAG, "refreshCard() error :$e")
            }
        }
    }
    
    override fun onHide(context: Context, card: SeedlingCard) {
        AppLogger.info(
            TAG, "[onHide] -> cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
        )
        
    }
    
    override fun onSubscribed(context: Context, card: SeedlingCard) {
        AppLogger.info(
            TAG,
            "[onSubscribed] -> cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
        )
        // Clearing on subscribe lets a newly added card start with no stored refresh time, report
        // time or statistics left over from an earlier card with the same key.
        clearCardLocalData(card)
    }
    
    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        AppLogger.info(
            TAG,
            "[onUnSubscribed] -> cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
        )
    }
    
    override fun onCardObserve(context: Context, cards: MutableList<SeedlingCard>) {
        if (cards.isEmpty()) {
            AppLogger.info(TAG, "[onCardObserve] -> no subscribe card")
        }
        cards.forEach { card: SeedlingCard ->
            AppLogger.info(
                TAG,
                "[onCardObserve] ->  cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
            )
        }
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        AppLogger.info(
            TAG, "[onDestroy] -> cardId:${card.cardId},cardSize:${card.size},card.index:${card.cardIndex}"
        )
        clearCardLocalData(card)
    }

    /**
     * 清除本地数据
     */
    private fun clearCardLocalData(card: SeedlingCard) {
        // Failures while clearing are caught and logged, so subscribe and destroy callbacks never
        // throw from here.
        runCatching {
            val cardKey = card.getCardKey()
            AppLogger.info(TAG, "clearCardLocalData cardCode:$cardKey")
            // Every per-card key must appear in this list to be removed. That includes the keys
            // this class writes and the ones written elsewhere under the same card key.
            val spKeyArray = arrayOf(
                cardKey + "_last_datatype",
                cardKey + "_last_id",
                cardKey + "sp_refresh_subscribe_card_time",
                cardKey + "sp_last_report_time",
                cardKey + "dataId",
                cardKey + "dataType",
                cardKey + "cardTitle",
                cardKey + "sceneName"
            )
            PrefUtil.removePrefs(context, spKeyArray)
        }.onFailure {
            AppLogger.error(TAG, "clearCardLocalData fail:$it")
        }
    }

    /**
     * 保存数据埋点数据
     */
    private fun saveStatisticsDataToSP(vo: UMSAndNegativeScreenRespVO?, card: SeedlingCard) {
        // A null response or a null list leaves the previously saved statistics untouched.
        if (vo == null || vo.dataList == null) return
        val cardKey = card.getCardKey()
        // Only the first item in dataList is recorded, and an empty list leaves the previous
        // values in place.
        if (vo.dataList!!.isNotEmpty()) {
            PrefUtil.putStringPref(
                context, cardKey + "dataId", vo.dataList!![0].dataId.toString()
            )
            PrefUtil.putStringPref(
                context,
                cardKey + "dataType",
                vo.dataList!![0].dataType.toString()
            )
            // A null title is stored as an empty string, while the other three fields are
            // converted with toString().
            PrefUtil.putStringPref(
                context, cardKey + "cardTitle", vo.dataList!![0].title ?: ""
            )
            PrefUtil.putStringPref(
                context,
                cardKey + "sceneName",
                vo.dataList!![0].contentFrom.toString()
            )
        }
    }
}
