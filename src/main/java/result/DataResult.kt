package result

/** The outcome of a CDP sync: the data stored, or why nothing was. */
sealed class DataResult<out T> {
    class Success<T>(val data: T) : DataResult<T>()

    /**
     * The throwable may be null when a failure has no exception.
     */
    class Failure(val throwable: Throwable?) : DataResult<Nothing>()
}
