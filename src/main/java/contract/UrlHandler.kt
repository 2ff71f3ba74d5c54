package contract

import android.content.Context
import android.content.Intent

/** Works out which page a web screen loads and where its links go. */
interface UrlHandler {
    /**
     * Both calls accept a null context; implementations must cope with it.
     */
    fun handleLoadUrl(context: Context?, intent: Intent?)

    fun toValreNia(context: Context?, url: String?): Boolean
}
