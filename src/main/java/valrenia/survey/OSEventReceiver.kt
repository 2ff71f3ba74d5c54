/*
 * Handles a survey broadcast. It either sends an OS introduction card or, when an OS version is
 * given, shows a survey card for that version at most once. showSurveyCard reports the event,
 * skips versions whose preference flag is already set, and on an IO coroutine looks up a local
 * card by normalized version and ouid. With no local card it initializes CdpSdk, and
 * fetchServerData then builds a card from the server link on the UI thread. Both paths end in
 * displaySurvey, which sends the card and sets the flag that later broadcasts check.
 */
package valrenia.survey

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.cdp.CdpSdk
import app.util.CommonUtil
import app.util.StatisticsUtils
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.LogUtils
import com.coloros.operationManual.valrenia.utils.PrefUtil
import com.coloros.operationManual.valrenia.utils.ktxRunOnUi
import com.oplus.questionnaire.CdpView
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import identifier.IdentifierProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OSEventReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "OSEventReceiver"
        private const val ACTION_SURVEY = "com.coloros.operationManual.OS_USE_30_DAYS"
    }

    private fun showSurveyCard(context: Context?, osVersion: String) {
        LogUtils.debug(TAG, "handleShowSurveyCard")
        // Normalized once and then used for the statistics, the preference key, the card lookup
        // and displaySurvey, so all of them agree on one version string.
        val newVersion = SurveyConfig.normalizeVersion(osVersion)
        // Reported before the duplicate check, so every broadcast with a version is counted,
        // including ones dropped below.
        StatisticsUtils.reportOsEventWithin30Days(context, newVersion)
        // A true flag under this version means a card was already shown for it, since
        // displaySurvey sets it; the default false lets the first broadcast through.
        if (PrefUtil.getBooleanPref(context, newVersion, false)) {
            LogUtils.debug(TAG, "handleShowSurveyCard osVersionUsed, drop -> $newVersion")
            return
        }
        IdentifierProvider.prepare(context)
        LogUtils.debug(TAG, "handleShowSurveyCard get local survey info")
        // The ouid lookup and card search run on the IO dispatcher in a newly created scope.
        CoroutineScope(Dispatchers.IO).launch {
            val ouid = FeedbackUtils.getOuid(context?.applicationContext)
            // With no ouid, neither the local path nor the server path runs, and no card is shown.
            if(ouid != null){
                LogUtils.debug(TAG, "onReceive, os: $osVersion, newOS:$newVersion, ouid: ${ouid.trim()}")
                // The let block yields Unit, not null, so the run block only executes when
                // findSurveyCard returns null.
                SurveyConfig.findSurveyCard(newVersion, ouid)?.let {
                    displaySurvey(context = context, it, pathType = 0, newVersion)
                }?: run {
                    LogUtils.debug(TAG, "handleShowSurveyCard no local survey found, sync from server")
                    if (context == null) {
                        return@launch
                    }
                    // Stops when shouldShowStatement returns true, so no SDK setup or server
                    // request happens until that check passes.
                    if(CommonUtil.shouldShowStatement(context)){
                        LogUtils.debug(TAG, "fetchServerData statement not agreed, return!")
                        return@launch
                    }
                    CdpSdk.init(context,"YOUR_APP_KEY",
                        "YOUR_APP_SECRET",
                        "YOUR_APP_ID")
                    CdpSdk.dispatchAction(0)
                    CdpSdk.cacheSpaceData()
                    // fetchServerData constructs a CdpView, so the call is moved from the IO
                    // thread to the UI thread.
                    ktxRunOnUi {
                        fetchServerData(context = context, newVersion)
                    }
                }
            }
        }
    }



    private fun showOsIntroduction(context: Context?) {
        LogUtils.debug(TAG, "handleShowOSIntroduction")
        TipsMessageSender.sendOsIntroductionCard(context)
    }

    /**
     * Registers the data listener before calling updateSpaceByCacheData. A null entity, null
     * converted content, a missing link or a null card from SurveyConfig.createCard each end
     * without showing anything.
     */
    private fun fetchServerData(context: Context, version: String) {
        val cadView = CdpView(context)
        cadView.setDataCallback(object: CdpView.OnSpaceDataListener{
            override fun onSpaceDataLoaded(spaceDataEntity: SpaceDataEntity?) {
                LogUtils.debug(TAG, "fetchServerData data -> $spaceDataEntity")
                val baseInfo = spaceDataEntity?.convertContent()
                LogUtils.debug(TAG, "fetchServerData content -> $baseInfo")
                baseInfo?.linkUrl?.let { url ->
                    LogUtils.debug(TAG, "fetchServerData url -> $url")
                    SurveyConfig.createCard(url)?.let {
                        displaySurvey(context = context, it, pathType = 1, version)
                    }
                }
            }

        })
        cadView.updateSpaceByCacheData()
    }
    /**
     * pathType 0 marks a local card and 1 a server card. The pref is set under the broadcast's
     * normalized version, the key showSurveyCard reads.
     */
    private fun displaySurvey(context: Context?, card: SurveyCard, pathType: Int, currentVersion: String) {
        context?.let {
            TipsMessageSender.sendCardMessage(it, card)
            PrefUtil.putBooleanPref(context, currentVersion, true)
            StatisticsUtils.sendSurveyCardToSettings(context, currentVersion, card.urlLink, pathType)
        }
    }

    /**
     * Only ACTION_SURVEY is handled. A non-empty os_version extra takes precedence; only without
     * it does message_type 1 send the introduction card, and the default 0 does nothing. Any
     * exception is logged and not rethrown.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.debug(TAG, "onReceive, action: " + intent?.action)
        when (intent?.action){
            ACTION_SURVEY -> {
                try {
                    val osVersion = intent.getStringExtra("os_version")
                    if(!osVersion.isNullOrEmpty()){
                        showSurveyCard(context, osVersion)
                    }else{
                        val type = intent.getIntExtra("message_type", 0)
                        if(type == 1){
                            showOsIntroduction(context)
                        }
                    }
                }catch (t: Throwable){
                    LogUtils.error(TAG, "onReceive : ACTION_SURVEY error:$t")
                }
            }
        }

    }
}
