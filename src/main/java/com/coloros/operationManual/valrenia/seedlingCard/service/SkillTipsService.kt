/*
 * Exposes a bound service whose Messenger accepts card-update requests from other processes and
 * pushes refreshed data to seedling cards through SeedlingTool. Each bind wraps a WorkHandler on
 * the main looper in a Messenger. The handler switches on msg.what, reads one argument from the
 * message bundle, builds intelligent data through SeedlingUtils and runs the update in an IO
 * coroutine. The handler holds the service only weakly and drops messages once the service is
 * gone.
 */
package com.coloros.operationManual.valrenia.seedlingCard.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.SeedlingUtils
import com.oplus.pantanal.seedling.util.SeedlingTool
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch

class SkillTipsService : Service() {

    /**
     * Each call builds a new handler and Messenger, and the returned binder is what clients use to
     * send messages.
     */
    override fun onBind(intent: Intent): IBinder? {
        val messenger = Messenger(WorkHandler(this))
        return messenger.binder
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread and only the SeedlingTool
     * update is moved to IO.
     */
    class WorkHandler(skillTipsService: SkillTipsService) : Handler(
        Looper.getMainLooper()
    ) {

        /**
         * A weak reference stops queued messages from keeping the service alive after it is
         * destroyed.
         */
        private val serviceRef: WeakReference<SkillTipsService> = WeakReference(skillTipsService)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            LogUtils.debug(TAG, "handlerMessage")
            val service = serviceRef.get()
            // Messages that arrive after the service has been collected are ignored without any
            // update.
            if (service == null) {
                return
            }
            when (msg.what) {
                CODE_REQUEST_UPDATE_DORBEFEN_CARD -> {
                    // getInt returns 0 when the type key is absent, and 0 falls through to the
                    // else branch.
                    val updateStatus = msg.data.getInt(KEY_REQUEST_TYPE)
                    LogUtils.debug(TAG, "update seedling dorbeFen card: status = $updateStatus")
                    // Types 10, 11 and 12 all build the same OTA data from the same fixed tag
                    // string and the type itself. Any other value, such as 5, becomes the string
                    // "5" for status data, with false as the second argument.
                    when (updateStatus) {
                        // Each launch uses a new scope that nothing keeps a reference to, so
                        // stopping the service does not cancel the update.
                        TYPE_FOTA_UPGRADE -> CoroutineScope(IO).launch {
                            SeedlingTool.updateIntelligentData(
                                service.applicationContext,
                                SeedlingUtils.createOtaIntelligentData("SJGZ", updateStatus)
                            )
                        }

                        TYPE_SOTA_UPGRADE -> CoroutineScope(IO).launch {
                            SeedlingTool.updateIntelligentData(
                                service.applicationContext,
                                SeedlingUtils.createOtaIntelligentData("SJGZ", updateStatus)
                            )
                        }

                        TYPE_FOTA_OS_UPGRADE -> CoroutineScope(IO).launch {
                            SeedlingTool.updateIntelligentData(
                                service.applicationContext,
                                SeedlingUtils.createOtaIntelligentData("SJGZ", updateStatus)
                            )
                        }

                        else -> CoroutineScope(IO).launch {
                            SeedlingTool.updateIntelligentData(
                                service.applicationContext,
                                SeedlingUtils.createOtaStatusIntelligentData(
                                    updateStatus.toString(),
                                    false
                                )
                            )
                        }
                    }
                }

                CODE_REQUEST_UPDATE_SKILL_CARD -> {
                    // getString returns null when the key is missing, and tag.toString() then
                    // passes the text "null".
                    val tag = msg.data.getString(KEY_REQUEST_TAG)
                    LogUtils.debug(TAG, "update seedling skill card: tag = $tag")
                    CoroutineScope(IO).launch {
                        SeedlingTool.updateIntelligentData(
                            service.applicationContext,
                            SeedlingUtils.createSkillIntelligentData(tag.toString())
                        )
                    }
                }

                else -> {
                    LogUtils.debug(TAG, "unknown message")
                }
            }
        }

        companion object {
            private const val TAG = "SkillTipsService"
            private const val KEY_REQUEST_TAG = "tag"
            /**
             * Clients must send what 100 with a "tag" string to update the skill card, or what 101
             * with a "type" int to update the OTA card.
             */
            private const val CODE_REQUEST_UPDATE_SKILL_CARD = 100
            private const val KEY_REQUEST_TYPE = "type"
            private const val CODE_REQUEST_UPDATE_DORBEFEN_CARD = 101

            /**
             * Update types that take the OTA-data branch; any other type value is treated as a
             * plain status code.
             */
            private const val TYPE_FOTA_UPGRADE = 10
            private const val TYPE_SOTA_UPGRADE = 11
            private const val TYPE_FOTA_OS_UPGRADE = 12
        }
    }
}
