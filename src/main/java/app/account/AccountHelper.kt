package app.account

import android.content.Context
import app.listener.LoginStateListener
import app.listener.RequestAccountListener

/**
 * The account of the signed-in user. The maker's account app is not on this device, so no one is
 * signed in and a login request is answered as not logged in.
 */
object AccountHelper {
    class AccountEntity(val ssoid: String?)

    private const val NOT_LOGGED_IN = -1
    private val listeners = mutableListOf<LoginStateListener>()
    private var entity: AccountEntity? = null

    fun init(context: Context) {
    }

    /**
     * Stays false, because the entity is only ever cleared here.
     */
    fun isLogin(): Boolean = entity != null

    fun getAccountEntity(): AccountEntity? = entity

    fun getUserIdentity(): String? = entity?.ssoid

    fun clearSession() {
        entity = null
    }

    fun addAccountListener(listener: LoginStateListener) {
        listeners.add(listener)
    }

    fun loginWithCallback(requestType: String?, requestInfo: String?, listener: RequestAccountListener) {
        // Answers at once on the caller's thread with code -1.
        listener.onResult(NOT_LOGGED_IN, "account app not available")
    }
}
