/*
 * Builds a cache key from the file path, with its last-modified time appended when
 * includeLastModified is set, so an edited file gets a new key.
 */
package app.cache.keys

import coil.decode.Options
import java.io.File

/** Used to [Keyer] [File] objects. */
class FileKeyer(val includeLastModified: Boolean) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        return if (includeLastModified) "${data.path}:${data.lastModified()}" else data.path
    }
}
