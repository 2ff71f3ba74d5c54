package sdk

/** The version of the CDP card module. */
object SdkVersion {
    /**
     * Always 1; the value is fixed here and read from nowhere else.
     */
    fun getVersionCode(): Int = 1
}
