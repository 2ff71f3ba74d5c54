/*
 * Returns a new DefaultObservable on every call, typed as a generic read-write property delegate.
 */
package observable

object ObservableDelegates {
    fun <T> createObservable(): ReadWriteProperty<Any?, T> {
        return DefaultObservable()
    }
}
