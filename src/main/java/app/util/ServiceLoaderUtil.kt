/*
 * Discovers implementations of an interface through java.util.ServiceLoader, using the interface's
 * own class loader, and copies them into a list.
 */
package app.util

import java.util.ArrayList
import java.util.ServiceLoader

object ServiceLoaderUtil {

    @JvmStatic
    fun <T> createServiceLoader(c: Class<T>): ServiceLoader<T> {
        val loader = ServiceLoader.load(c, c.classLoader)
        return loader
    }

    @JvmStatic
    fun <T> loadServices(interfaceClass: Class<T>): List<T> {
        // A new loader is built on each call, so providers are created again each time rather than
        // cached.
        val iter: Iterator<T> = createServiceLoader(interfaceClass).iterator()
        val providers: MutableList<T> = ArrayList()

        while (iter.hasNext()) {
            val provider: T = iter.next()
            provider?.let {
                providers.add(provider)
            }
        }

        if (providers.isEmpty()) {
            Logger2.warn("ServiceLoaderUtil", "loadServices: ${interfaceClass.name}, " +
                    "${interfaceClass.classLoader}")
        }
        return providers
    }
}
