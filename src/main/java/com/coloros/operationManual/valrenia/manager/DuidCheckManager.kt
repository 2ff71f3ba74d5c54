/*
 * Runs an action only when a stored id exists and the network is up. executeWithDuidCheck runs the
 * action at once if ColorUtils.getId() is non-empty and the network is available. Otherwise it
 * fetches a duid on an IO coroutine, then on the main thread it either saves the duid and runs the
 * action, or stores the action and opens ExceptionInformActivity with flags that tell which check
 * failed. runPendingAction later runs and clears that stored action. checkAndSaveDuid is a suspend
 * variant that only fetches and saves the duid and returns whether it got one.
 */
package com.coloros.operationManual.valrenia.manager

import android.content.Intent
import app.util.ApplicationHolder
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.coloros.operationManual.feedbackandtips.view.activity.ExceptionInformActivity
import color.ColorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description    : duid校验管理类
 *
 * 主要用于处理duid校验逻辑，包括duid校验、网络状态判断等
 */
object DuidCheckManager {
    /**
     * Holds at most one deferred action, so a second failed check overwrites the first one's
     * action.
     */
    private var pendingAction: (() -> Unit)? = null

    @JvmStatic
    fun setPendingAction(action: (() -> Unit)?) {
        pendingAction = action
    }

    /**
     * duid与网络可用时直接执行action，否则重新获取duid；
     * 仍不可用时暂存action并打开异常提示页
     */
    @JvmStatic
    fun executeWithDuidCheck(action: () -> Unit) {
        val context = ApplicationHolder.application

        if (ColorUtils.getId().isEmpty() || !NetworkUtils.isNetworkAvailable(context)) {
            LogUtils.logInfo("DuidCheckManager", "executeWithDuidCheck, FeedbackHelper getId is empty")
            // The scope is built for each call and is not kept, so no screen's lifecycle cancels
            // this work.
            CoroutineScope(Dispatchers.IO).launch {
                val duid = FeedbackUtils.getDuid(context)
                withContext(Dispatchers.Main) {
                    val isConnect = NetworkUtils.isNetworkAvailable(context)
                    // The network is checked again after the fetch because it may have come back
                    // while the duid was loading.
                    if (duid.isNullOrEmpty() || !isConnect) {
                        LogUtils.logInfo("DuidCheckManager", "executeWithDuidCheck, getDuid is null or empty")
                        setPendingAction(action)
                        Intent(context, ExceptionInformActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // The extras tell the page which condition failed; for example, a duid
                            // present but no network gives duid_available true and
                            // network_available false.
                            putExtra("duid_available", !duid.isNullOrEmpty())
                            putExtra("network_available", isConnect)
                            context.startActivity(this)
                        }
                    } else {
                        ColorUtils.setId(duid)
                        action.invoke()
                    }
                }
            }
        } else {
            action.invoke()
        }
    }

    @JvmStatic
    fun runPendingAction() {
        // If the action throws, the clear below is skipped and the action stays stored.
        pendingAction?.invoke()
        pendingAction = null
    }

    @JvmStatic
    suspend fun checkAndSaveDuid(): Boolean {
        val duid = FeedbackUtils.getDuid(ApplicationHolder.application)
        return if (!duid.isNullOrEmpty()) {
            ColorUtils.setId(duid)
            true
        } else {
            false
        }
    }
}
