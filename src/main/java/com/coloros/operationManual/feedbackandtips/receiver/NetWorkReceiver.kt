package com.coloros.operationManual.feedbackandtips.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.TextUtils
import app.util.SharedFlowBus
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetWorkReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NetWorkReceiver"
    }

    /**
     * Reacts only to connectivity broadcasts. It always publishes the network type first, then
     * fetches a duid once the network is available and none is stored yet.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Null actions stop here; the declared type is nullable only by annotation.
        val action: String? = intent.action ?: return
        if (action != ConnectivityManager.CONNECTIVITY_ACTION) return
        pushNetWorkType(context)
        val appContext: Context = context.applicationContext
        if (!NetworkUtils.isNetworkAvailable(appContext)) return
        // Failures while reading the stored duid or launching are logged instead of crashing the
        // receiver. Errors inside the launched coroutine are not caught here.
        runCatching {
            if (TextUtils.isEmpty(ThemeColors.duidStore.getDuid())) {
                // The fetch runs on IO in an unowned scope, so it can outlive onReceive and is
                // never cancelled.
                CoroutineScope(Dispatchers.IO).launch {
                    val duid = FeedbackUtils.getDuid(context.applicationContext)
                    // A null result leaves the store empty, so the next connectivity change tries
                    // again.
                    if (null == duid) {
                        LogUtils.info(TAG, "the duid is null")
                        return@launch
                    } else {
                        ThemeColors.duidStore.setDuid(duid)
                    }
                    // The event is posted from the main thread as the pair ("bus_duid", duid).
                    withContext(Dispatchers.Main) {
                        LogUtils.info(TAG, "onReceive, get duid success publish")
                        SharedFlowBus.getFlow(Pair::class.java)
                            .tryEmit("bus_duid" to duid)
                    }
                }
            }
        }.onFailure {
            LogUtils.error(TAG, "onReceive fail:${it.message}")
        }
    }

    /**
     * Posts ("bus_network_changed", type) on every call, even if the type has not changed.
     */
    fun pushNetWorkType(context: Context) {
        val netInfoType = NetworkUtils.getNetworkType(context)
        LogUtils.log(TAG, "pushNetWorkType, networkType:$netInfoType")
        SharedFlowBus.getFlow(Pair::class.java).tryEmit("bus_network_changed" to netInfoType)
    }
}
