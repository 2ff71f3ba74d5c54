/*
 * Login-state listener that is also handed a sign-in token, which may be null.
 */
package account

import app.listener.LoginStateListener

interface AccountListener : LoginStateListener {
    fun onLogin(token: String?)
}
