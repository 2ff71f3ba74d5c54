@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

/**
 * Platform helpers: adds suppressed exceptions through reflection and supplies the default [Random].
 */
open class ThrowableSuppressor {

    /**
     * When the platform offers no addSuppressed, nothing is called and the exception is not
     * attached to the cause.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createRandom(): Random {
        return FallbackThreadLocalRandom()
    }

    /** [Throwable] methods looked up once; null where the platform does not provide them. */
    object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // Only the overload taking exactly one Throwable is accepted.
            addSuppressedMethod = methods.find { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
