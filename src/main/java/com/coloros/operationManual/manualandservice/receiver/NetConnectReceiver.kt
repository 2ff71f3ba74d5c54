package com.coloros.operationManual.manualandservice.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import util.NetworkUtils

/**
 * Tells the listener of a connectivity change; needRefresh is true when the device is online again.
 */
class NetConnectReceiver(private val listener: NetConnectListener?) : BroadcastReceiver() {

    interface NetConnectListener {
        fun onNetConnectChanged(needRefresh: Boolean)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action is ignored, and so is a null intent.
        if (intent?.action != ACTION) return
        // needRefresh is false when the change left the device offline.
        listener?.onNetConnectChanged(NetworkUtils.isConnected(context))
    }

    companion object {
        const val ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }
}
