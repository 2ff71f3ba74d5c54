/*
 * Pairs a payload with a status code, one of the four constants below, where 0 means normal.
 */
package valrenia.data

data class WrapperData<out T>(val dataStatus: Int, val data: T) {
    companion object {
        const val STATUS_NORMAL: Int = 0
        const val STATUS_DATA_ERROR: Int = 1
        const val STATUS_NO_NETWORK: Int = 2
        const val STATUS_NO_CONTENT: Int = 3
    }
}
