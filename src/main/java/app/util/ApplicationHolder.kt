package app.util

import android.annotation.SuppressLint
import android.app.Application

/**
 * Holder class for the [Application] reference.
 */
@SuppressLint("StaticFieldLeak")
object ApplicationHolder {

    /**
     * The application reference.
     */
    lateinit var application: Application

    /**
     * Throws UninitializedPropertyAccessException if application has not been assigned yet.
     */
    @JvmStatic
    fun requireApplication(): Application {
        return application
    }
}
