package app.banner

/** Told when a space's image has loaded (the space can show) or failed (it cannot). */
interface BannerListener {
    fun onComplete()

    /**
     * The image failed or was cancelled, so keep the space hidden.
     */
    fun onCancel()
}
