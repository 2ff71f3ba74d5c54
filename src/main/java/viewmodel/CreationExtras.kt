/*
 * Holds extras in a map that each instance owns, keyed by typed Key objects; EmptyCreationExtras
 * returns null for every key.
 */
package viewmodel

abstract class CreationExtras {

    private val map: MutableMap<Key<*>, Any?> = mutableMapOf()
    fun getMap() = map
    abstract operator fun <T> get(key: Key<T>): T?

    class EmptyCreationExtras : CreationExtras() {
        companion object {
            val EMPTY = EmptyCreationExtras()
        }
        override fun <T> get(key: Key<T>): T? = null
    }

    interface Key<T>
}
