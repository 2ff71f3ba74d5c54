/*
 * Holds a response code and a last-modified string, both mutable.
 */
package app.net

data class NetworkState(
    var responseCode: Int,
    var lastModified: String
)
