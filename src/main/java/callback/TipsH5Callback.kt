package callback

/** A setting change reported by a page: what (1 = account), the key and its value. */
fun interface TipsH5Callback {
    /**
     * what selects the setting group; type and message may each be null.
     */
    fun onCallback(what: Int, type: String?, message: String?)
}
