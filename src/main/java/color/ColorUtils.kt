package color

/** Holds the device id the H5 update and the feedback SDK calls carry. */
object ColorUtils {
    /**
     * Volatile so a value set on one thread is seen at once by readers on others.
     */
    @Volatile
    private var id: String = ""

    fun getId(): String = id

    fun setId(duid: String?) {
        // A null id is kept as the empty string, so getId never returns null.
        id = duid ?: ""
    }
}
