package color

/** Holds the device id the H5 update requests carry. */
object ColorUtils {
    @Volatile
    var id: String? = null
        private set

    fun setId(duid: String?) {
        id = duid
    }
}
