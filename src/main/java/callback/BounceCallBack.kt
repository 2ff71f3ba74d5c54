package callback

/** Told by a BounceLayout when a pull has started a refresh. */
abstract class BounceCallBack {
    /**
     * Begin the reload the pull asked for.
     */
    abstract fun startRefresh()
}
