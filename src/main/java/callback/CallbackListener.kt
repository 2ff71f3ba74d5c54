/*
 * Login-state listener that also receives a result string.
 */
package callback

import app.listener.LoginStateListener

interface CallbackListener : LoginStateListener {
    fun onCallback(result: String)
}
