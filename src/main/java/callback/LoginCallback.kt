package callback

/** Told whether a sign-in succeeded. */
fun interface LoginCallback {
    /**
     * success is false for every outcome other than a completed sign-in.
     */
    fun onResult(success: Boolean)
}
