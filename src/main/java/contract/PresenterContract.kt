/*
 * Declares the calls the main screen makes on its presenter: attaching the activity, loading data,
 * back and home handling, H5 and setting callbacks, tab switches, intents and flag-driven jumps.
 * Most parameters are nullable, so implementations must cope with a missing context or activity.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity

/**
 * What the main screen asks of its presenter.
 */
interface PresenterContract {
    fun attach(activity: MainActivity)

    fun initData(context: Context?)

    fun handleBack(activity: MainActivity?)

    fun onH5Callback(context: Context?, what: Int, type: String?, message: String?)

    fun onSettingChanged(context: Context?, what: Int, key: String?, value: String?)

    fun onHomeBack(activity: MainActivity?)

    fun onAppCreate(context: Context?)

    fun onFlagJump(activity: Activity?, flag: String, page: String)

    /**
     * Defaults to onFlagJump with the same arguments, so overriding onFlagJump also changes what
     * report does.
     */
    fun report(activity: Activity?, flag: String, page: String) = onFlagJump(activity, flag, page)

    fun onCommonTabSwitch(context: Context?)

    fun handleIntent(activity: AppCompatActivity?, flag: String, intent: Intent?, block: ((String) -> Unit))
}
