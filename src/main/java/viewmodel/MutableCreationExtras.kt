/*
 * Writable extras that begin with a copy of another instance's entries; get casts each stored
 * value to the key's type.
 */
package viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.EmptyCreationExtras.EMPTY) : CreationExtras() {

    init {
        getMap().putAll(initialExtras.getMap())
    }

    override fun <T> get(key: Key<T>): T? = getMap()[key] as T?

    operator fun <T> set(key: Key<T>, value: T) {
        getMap()[key] = value
    }
}
