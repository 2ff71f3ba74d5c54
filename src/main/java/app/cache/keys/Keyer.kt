package app.cache.keys

import coil.decode.Options

/** Create a key by returning a non-null [String]. */
interface Keyer<T : Any> {

    /**
     * Return a [String] used as a cache key for [data].
     */
    fun key(data: T, options: Options): String
}
