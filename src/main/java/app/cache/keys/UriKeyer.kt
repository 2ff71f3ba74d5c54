package app.cache.keys

import android.content.ContentResolver
import android.net.Uri
import coil.decode.Options
import android.content.res.Configuration

/**
 * Returns the [String] used for [Keyer].
 *
 * For Uris with the android.resource scheme a value derived from the current
 * configuration is appended, so the memory cache key differs per configuration.
 */
class UriKeyer : Keyer<Uri> {

    /**
     * Only android.resource Uris get the configuration suffix; every other scheme keys on the
     * plain Uri string.
     */
    override fun key(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "${data}-${options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            data.toString()
        }
    }
}
