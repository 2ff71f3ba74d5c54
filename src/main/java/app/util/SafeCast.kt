/*
 * Casts a value to a class, giving null for null or non-instance input.
 */
package app.util

object SafeCast {

    @Suppress("UNCHECKED_CAST")
    fun <T> cast(type: Class<T>, o: Any?): T? {
        if (o == null || !type.isInstance(o)) {
            return null
        }
        return o as T?
    }
}
