/*
 * Receives a sign-in request's result code and an optional message.
 */
package app.listener

interface RequestAccountListener {
    fun onResult(code: Int, message: String?)
}
