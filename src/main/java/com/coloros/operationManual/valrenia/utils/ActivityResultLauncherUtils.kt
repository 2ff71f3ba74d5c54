package com.coloros.operationManual.valrenia.utils

import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/** Told the result code and data of an activity started for a result. */
interface ActivityResultCallback {
    fun onResult(resultCode: Int, data: Intent?)
}

object ActivityResultLauncherUtils {
    /** Registers a launcher on the activity or fragment; call it before the caller is started. */
    fun register(caller: ActivityResultCaller, callback: ActivityResultCallback): ActivityResultLauncher<Intent> =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelled launches arrive here too, with RESULT_CANCELED and usually null data.
            callback.onResult(it.resultCode, it.data)
        }
}
