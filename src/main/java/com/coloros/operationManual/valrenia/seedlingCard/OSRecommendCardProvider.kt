/*
 * Implements a seedling card provider for the OS recommendation card; most lifecycle callbacks
 * only log, and the work is done in onShow and onUpdateData. onUpdateData builds a JSON payload
 * from the card's host code and the policy name it receives, pushes it to the card and saves the
 * policy name in preferences. onShow reads that saved name back for an exposure statistics report,
 * so each report carries the policy from the latest update. onShow also switches the card's page
 * path when the device model or a configured page index calls for a different page.
 */
package com.coloros.operationManual.valrenia.seedlingCard

import android.content.Context
import android.os.Bundle

import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.update.SeedlingCardOptions

import app.util.FeatureUtils
import app.util.StatisticsUtils
import app.util.VersionUtil

import valrenia.util.SeedingCardUtil

import h5update.OtaManager

import org.json.JSONObject

/**
 * OS推荐卡片的接口实现类
 */
class OSRecommendCardProvider : SeedlingCardWidgetProvider() {
    override fun onCardCreate(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onCardCreate")
    }

    override fun onCardObserve(context: Context, cards: MutableList<SeedlingCard>) {
        AppLogger.info("OSRecommendCardProvider", "onCardObserve")
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onDestroy")
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onHide")
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onShow, pageId:${card.pageId}")
        // Reports an exposure event tagged with the policy name saved by the most recent
        // onUpdateData.
        StatisticsUtils.reportOsIntroductionCard(
            context, "osIntroductionExposed", PrefUtil.getStringPref(
                context, SP_OS_INTRODUCTION_CARD_POLICY_NAME
            )
        )
        val version: String? = OtaManager.getInstance()?.model
        // Petrel devices are detected by their model name; a null one matches neither.
        if ((PETREL_MODEL_NAME_PKH110 == version || PETREL_MODEL_NAME_PKH120 == version) &&
            VersionUtil.isOS15Point0Point1() && card.pageId != PETREL_OFFICE_CARD_PAGE
        ) {
            //对于Petrel机型PKH110和PKH120，在OS15.0.1上使用Petrel专用页面路径
            val options = SeedlingCardOptions()
            options.pageId = PETREL_OFFICE_CARD_PAGE
            // The page is switched only when the card is not already on the Petrel page, so
            // repeated shows do not send the same update again.
            updateAllCardData(card, null, options)
        }
        // This check is independent of the Petrel one, so both can issue a page update in the same
        // call when both conditions hold.
        if (VersionUtil.isAboveOS15Point0Point1()) {
            var configurePageIndex = FeatureUtils.getPageIndexFeature(context)
            AppLogger.info(TAG, "onShow, configuredPageIndex:$configurePageIndex")
            if (configurePageIndex.isNotEmpty()) {
                // A feature value such as "index2" becomes "pages/index2" and is compared with the
                // card's current page; an empty value leaves the page unchanged.
                configurePageIndex = CARD_PAGE_PREFIX + configurePageIndex
                if (configurePageIndex != card.pageId) {
                    val options = SeedlingCardOptions()
                    // 更新页面path
                    options.pageId = configurePageIndex
                    updateAllCardData(card, null, options)
                }
            }
        }
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onSubscribed")
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        AppLogger.info("OSRecommendCardProvider", "onUnSubscribed")
    }

    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        AppLogger.info("OSRecommendCardProvider", "onUpdateData:${card.host}")
        // getCardHostCode is called with 3, and its result is sent to the card as the jumpUrl.
        val cardCode = SeedingCardUtil.getCardHostCode(card, 3)
        // A missing policy_name entry becomes an empty string, which is both sent to the card and
        // saved, replacing any earlier stored name.
        val policyName = data.getString(DATA_POLICY_NAME) ?: ""
        val jsonData = JSONObject()
        jsonData.put("jumpUrl", cardCode)
        jsonData.put("policyName", policyName)
        updateAllCardData(card, jsonData)
        PrefUtil.putStringPref(
            context, SP_OS_INTRODUCTION_CARD_POLICY_NAME, policyName
        )
    }

    companion object {
        private const val CARD_PAGE_PREFIX = "pages/"

        /**
         * 数据信息，政策名称
         */
        private const val DATA_POLICY_NAME = "policy_name"

        /**
         * Petrel机型卡片的页面路径
         */
        private const val PETREL_OFFICE_CARD_PAGE = "pages/indexOS15_Petrel"

        /**
         * TAG
         */
        private const val TAG = "OSRecommendCardProvider"

        /**
         * Petrel机型名称
         */
        private const val PETREL_MODEL_NAME_PKH110 = "PKH110"

        /**
         * Petrel机型名称
         */
        private const val PETREL_MODEL_NAME_PKH120 = "PKH120"

        /**
         * sp中存储的OS介绍卡片政策名称
         */
        private const val SP_OS_INTRODUCTION_CARD_POLICY_NAME = "os_introduction_card_policy_name"
    }
}
