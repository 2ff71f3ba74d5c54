/*
 * Loads space data from CdpDataProcessor's flow, builds a card or banner view for it, and handles
 * that view's exposure counting, statistics, ignore and jump clicks, and link navigation. Each
 * emission collected by updateSpaceByCacheData replaces the spaceDataEntity and contentInfo
 * fields; initSpaceView then creates the view, and InitCallback reports the result to the
 * SpaceListener. The navigation methods read the contentInfo field rather than the entity they are
 * given, so a space must have been loaded before a click. Click handlers write records and
 * statistics on the IO dispatcher, then switch to Main to notify the listener or navigate.
 */
package com.oplus.questionnaire.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner


import com.oplus.questionnaire.CdpH5Activity
import com.oplus.questionnaire.data.bean.ContentInfo
import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.update.UpdateModel

import questionnaire.QuestionnaireLog

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import loader.CdpSpaceLoader

import res.R

import component.ComponentView

import app.banner.BannerListener
import app.banner.BannerView
import app.banner.QuestionnaireCardView

import app.cdp.ui.AntiFatigueUtil
import app.cdp.ui.PreferencesUtils
import telbevel.CdpDataProcessor
import util.LocaleUtil
import util.StatisticsUtil

/**
 * Engine that handles all CDP logic: data loading, view rendering,
 * user interaction, statistics, and deep link navigation.
 */
class CdpEngine(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private var listener: SpaceListener?,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Callback notified when the space view is ready or cancelled and when an update arrives.
     */
    interface SpaceListener {
        fun onSpaceReady(spaceView: ComponentView<View>?, source: DataSource?, spaceDataEntity: SpaceDataEntity?)
        fun onUpdate(updateModel: UpdateModel)
    }

    /**
     * Set only by the flow collector in updateSpaceByCacheData; null until the first emission
     * arrives.
     */
    private var spaceDataEntity: SpaceDataEntity? = null
    private var contentInfo: ContentInfo? = null
    /**
     * Stays null when the space type is neither "card" nor "banner".
     */
    private var spaceView: ComponentView<View>? = null

    init {
        // LiveData observation is bound to lifecycleOwner, so updates reach the listener only
        // while that owner is active, and the observer is removed when it is destroyed.
        CdpDataProcessor.updateLiveData.observe(lifecycleOwner) { it ->
            QuestionnaireLog.debug("CdpSpaceService", "收到view更新回调：$it")
            listener?.onUpdate(it)
        }
    }

    fun setLocalizedText(textView: TextView?, map: Map<String, String?>?) {
        if (textView == null) return
        // Falls back to the "zh-CN" entry when the current locale's entry is missing or empty. If
        // the map itself is null, the text is set to null.
        textView.text = if (map == null || map[LocaleUtil.languageKey(Locale.getDefault())].isNullOrEmpty()) {
            map?.get("zh-CN")
        } else {
            map[LocaleUtil.languageKey(Locale.getDefault())]
        }
    }

    /**
     * With a null entity, "type" and "materialType" become the string "null" through toString(),
     * while "serviceId" stays a real null because of the safe call.
     */
    private fun buildParams(spaceDataEntity: SpaceDataEntity?): Map<String, String?> {
        return mapOf(
            "type" to spaceDataEntity?.contentTypeId.toString(),
            "serviceId" to spaceDataEntity?.serviceId?.toString(),
            "materialType" to spaceDataEntity?.spaceType.toString()
        )
    }


    /**
     * The count must strictly exceed the maximum. With a maximum of 3, a count of 3 is not limited
     * but 4 is. A null entity is never limited.
     */
    fun isExposureLimited(entity: SpaceDataEntity?): Boolean {
        if (entity == null) return false
        entity.let {
            val serviceId = it.serviceId
            val currentExposureCount = AntiFatigueUtil.getExposureSumTime(context, serviceId)
            val maximumExposureCount = it.antifatigueExposureMax

            return if (currentExposureCount > maximumExposureCount) {
                QuestionnaireLog.debug(
                    "CdpSpaceService",
                    "超过曝光限制，当前已经曝光次数$currentExposureCount,最大可曝光次数$maximumExposureCount"
                )
                true
            } else {
                false
            }
        }
    }

    fun getLinkTitleText(contentInfo: ContentInfo?): String {
        return contentInfo?.linkTitle?.get("text") ?: ""
    }

    /**
     * The URL comes from the contentInfo field; the spaceDataEntity argument only feeds the extras
     * of the fallback H5 intent.
     */
    fun jumpToDeepLink(context: Context, spaceDataEntity: SpaceDataEntity?) {
        try {
            QuestionnaireLog.debug(
                "CdpSpaceService",
                "jumpToDP url -> ${contentInfo?.linkUrl}"
            )
            val uri = Uri.parse(contentInfo?.linkUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Needed so the activity can be started when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            QuestionnaireLog.error(
                "CdpSpaceService",
                "jump to dp failed: + ${e.message},jump to backup url -> ${contentInfo?.bakLinkUrl}"
            )
            // Any exception, including no activity found for the URI, falls back to the backup URL
            // in the H5 page.
            openH5(context, spaceDataEntity, contentInfo?.bakLinkUrl)
        }
    }

    fun jumpToLinkUrl(context: Context, spaceDataEntity: SpaceDataEntity?) {
        openH5(context, spaceDataEntity, contentInfo?.linkUrl)
    }

    private fun openH5(context: Context, spaceDataEntity: SpaceDataEntity?, url: String?) {
        // The H5 activity is opened in light and dark mode alike; only a missing link shows the
        // failure toast instead.
        if (!url.isNullOrEmpty()) {
            val intent = Intent(context, CdpH5Activity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("id", spaceDataEntity?.serviceId)
            intent.putExtra("content_type", spaceDataEntity?.contentTypeId)
            // Empty when linkTitle has no "text" entry.
            intent.putExtra("title", getLinkTitleText(contentInfo))
            intent.putExtra("is_has_title_bar", contentInfo?.isContainTitle)
            context.startActivity(intent)
        } else {
            Toast.makeText(
                context,
                context.resources.getText(R.string.cdp_open_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Link type 1 opens linkUrl in the H5 page; types 2 and 3 try a deep link with a backup H5
     * fallback. Any other value, including null, is only logged and nothing opens.
     */
    private fun handleLinkType(context: Context, spaceDataEntity: SpaceDataEntity?) {
        val linkType = contentInfo?.linkType
        when (linkType) {
            1 -> {
                jumpToLinkUrl(context, spaceDataEntity)
            }

            2 -> {
                jumpToDeepLink(context, spaceDataEntity)
            }

            3 -> {
                QuestionnaireLog.warn("CdpSpaceService", "jump instant -> $linkType")
                jumpToDeepLink(context, spaceDataEntity)
            }

            else -> {
                QuestionnaireLog.error(
                    "CdpSpaceService",
                    "unsupported link type -> $linkType"
                )
            }
        }
    }

    /**
     * The count is raised before the limit check, so this exposure counts toward it. With a
     * maximum of 2 and a stored count of 2, the count becomes 3, the entity is limited, and no
     * exposure event is tracked.
     */
    fun recordExposure() {
        val serviceId = spaceDataEntity?.serviceId
        if (serviceId != null) {
            // Adds this exposure to the stored total for the service
            val exposureSumTime = AntiFatigueUtil.getExposureSumTime(context, serviceId) + 1
            PreferencesUtils.put(context, key = "${serviceId}_exposureSumTime", value = exposureSumTime)
            QuestionnaireLog.verbose("StaticUtil", "serviceId = $serviceId exposureSumTime set to $exposureSumTime")
        }
        // The check reads the spaceDataEntity field, the same entity whose count was just raised.
        if (!isExposureLimited(spaceDataEntity)) {
            StatisticsUtil.track(
                context,
                "operation_card_exposure",
                buildParams(spaceDataEntity)
            )
        }
    }

    /**
     * Posts an ignore-card update with no first argument, which tells the listener the card was
     * dismissed.
     */
    private fun notifyUpdate(summary: String) {
        listener?.onUpdate(UpdateModel(null, summary, UpdateModel.TYPE_IGNORE_CARD))
    }

    fun performIgnoreClick(context: Context, spaceDataEntity: SpaceDataEntity?) {
        QuestionnaireLog.info(
            "CdpSpaceService",
            "updateCardLayoutByUiData -> click ignore"
        )

        // The recording and tracking work runs on the IO dispatcher. A missing serviceId is
        // recorded as -1 and a missing contentTypeId as 0.
        coroutineScope.launch(Dispatchers.IO) {
            val currentTime = System.currentTimeMillis()
            CdpDataProcessor.recordIgnoredService(spaceDataEntity?.serviceId)
            QuestionnaireLog.debug("CdpSpaceService", "delete ~~~~~~~~~~~~~~~~~~~~~~ 3")
            // Operation code 0 marks an ignore, while performJumpClick passes 1. The previous
            // operation and content type are read from preferences and default to -1 when they
            // were never stored.
            AntiFatigueUtil.recordUserOperation(
                context,
                spaceDataEntity?.serviceId ?: -1,
                spaceDataEntity?.contentTypeId ?: 0,
                0,
                PreferencesUtils.getInt(
                    context,
                    key = "last_user_operation",
                    defaultValue = -1
                ),
                PreferencesUtils.getInt(
                    context,
                    key = "last_operation_content_type_id",
                    defaultValue = -1
                ),
                currentTime
            )
            StatisticsUtil.track(
                context,
                "operation_card_click_close",
                buildParams(spaceDataEntity)
            )
            // The listener is called on the main thread after the records are written.
            withContext(Dispatchers.Main) {
                notifyUpdate("点击忽略按钮")
            }
        }
    }

    fun performJumpClick(context: Context, spaceDataEntity: SpaceDataEntity?) {
        QuestionnaireLog.info(
            "CdpSpaceService",
            "updateCardLayoutByUiData -> click DoAction"
        )

        // Same recording path as performIgnoreClick, but with operation code 1 and a participate
        // event.
        coroutineScope.launch(Dispatchers.IO) {
            AntiFatigueUtil.recordUserOperation(
                context,
                spaceDataEntity?.serviceId ?: -1,
                spaceDataEntity?.contentTypeId ?: 0,
                1,
                PreferencesUtils.getInt(
                    context,
                    key = "last_user_operation",
                    defaultValue = -1
                ),
                PreferencesUtils.getInt(
                    context,
                    key = "last_operation_content_type_id",
                    defaultValue = -1
                ),
                System.currentTimeMillis()
            )
            StatisticsUtil.track(
                context,
                "operation_card_click_participate",
                buildParams(spaceDataEntity)
            )
            // Navigation starts activities or shows a toast, so it runs back on Main after the IO
            // work finishes.
            withContext(Dispatchers.Main) {
                handleLinkType(context, spaceDataEntity)
            }
        }

    }

    /**
     * Only asks the current view to refresh its theme. The fields and the listener are left as
     * they are.
     */
    fun release() {
        spaceView?.updateTheme()
    }

    /**
     * For "card" and "banner", the listener is told only later, through InitCallback. Any other
     * type, including a missing one, reports a null view at once and skips initialisation.
     */
    private fun initSpaceView(listener: SpaceListener?, source: DataSource?) {
        // 创建真实的SpaceView实现
        val type = spaceDataEntity?.spaceType ?: ""
        when (type) {
            "card" -> {
                QuestionnaireLog.debug("CdpSpaceService", "init card")
                spaceView = QuestionnaireCardView(context, this)
            }

            "banner" -> {
                QuestionnaireLog.debug("CdpSpaceService", "init banner")
                spaceView = BannerView(context, this)
            }

            else -> {
                QuestionnaireLog.warn("CdpSpaceService", "init nothing")
                spaceView = null
                listener?.onSpaceReady(null, source, spaceDataEntity)
            }
        }

        // initView is called before bindData, and both are skipped when no view was created.
        spaceView?.initView(InitCallback(listener, this, source))
        spaceView?.bindData(spaceDataEntity)
    }


    /**
     * Reads engine.spaceView and engine.spaceDataEntity when the callback fires, not when the view
     * is created. If a newer emission has replaced them by then, it reports the newer values.
     */
    private class InitCallback(
        private val listener: SpaceListener?,
        private val engine: CdpEngine,
        private val source: DataSource?
    ) : BannerListener {
        override fun onComplete() {
            listener?.onSpaceReady(
                engine.spaceView,
                source,
                engine.spaceDataEntity
            )
        }

        override fun onCancel() {
            listener?.onSpaceReady(
                null,
                source,
                engine.spaceDataEntity
            )
        }
    }

    /**
     * The collection keeps running until coroutineScope is cancelled, and each emission rebuilds
     * the view from scratch.
     */
    fun updateSpaceByCacheData(loader: CdpSpaceLoader?) {

        coroutineScope.launch {
            CdpDataProcessor.getSpaceDataFlow().collect { wrapper ->
                spaceDataEntity = wrapper?.spaceDataEntity
                contentInfo = spaceDataEntity?.convertContent()
                // A null wrapper, a null entity or a null convertContent() result reports no view
                // and no entity, but still passes the data source when the wrapper has one.
                if (spaceDataEntity == null || contentInfo == null) {
                    listener?.onSpaceReady(
                        null,
                        wrapper?.dataSource,
                        null
                    )
                }else{
                    initSpaceView(
                        listener, wrapper?.dataSource
                    )
                }

            }
        }
    }

}
