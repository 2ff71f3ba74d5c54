package valrenia

import app.listener.RequestAccountListener

/** The answer to a creators authorisation request: the code for the page, "-1" when refused. */
interface OauthCallback : RequestAccountListener {
    fun onResult(code: String?)

    /**
     * A negative code is passed as text, e.g. -1 gives "-1"; otherwise the message is passed.
     */
    override fun onResult(code: Int, message: String?) = onResult(if (code < 0) code.toString() else message)
}
