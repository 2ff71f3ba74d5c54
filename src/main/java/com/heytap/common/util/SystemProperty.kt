/*
 * Reads and writes Android system properties by reflection on the hidden
 * android.os.SystemProperties class, which is looked up once when the object is first used. Each
 * accessor resolves the matching static method again on every call and invokes it with a null
 * receiver, since the methods are static. If the class could not be loaded, or any reflective step
 * throws, the getters return the caller's default (null for the one-argument get) and set does
 * nothing, so no exception reaches the caller.
 */
package com.heytap.common.util

import android.util.Log

import java.lang.reflect.Method

/**
 * get system-property.
 */
object SystemProperty {

    /**
     * Stays null when the class lookup fails, and every accessor below then returns its fallback
     * at once without trying reflection.
     */
    private var sClassSystemProperties: Class<*>? = findClass("android.os.SystemProperties")

    private fun findClass(name: String): Class<*>? {
        return try {
            val c = Class.forName(name)
            c
        } catch (ignored: ClassNotFoundException) {
            Log.e("SysteProperty", "findClass")
            null
        }
    }

    /**
     * Declared as an operator so callers can write SystemProperty[key, def]; the default is passed
     * through to the platform method as well as used on failure.
     */
    operator fun get(key: String, def: String): String {
        val clazz = sClassSystemProperties ?: return def
        return try {
            val method: Method = clazz.getMethod("get", String::class.java, String::class.java)
            method.invoke(null, key, def) as String
        } catch (ignored: Throwable) {
            def
        }
    }

    /**
     * Unlike the two-argument form, this has no default and yields null when the class is missing
     * or the call fails.
     */
    operator fun get(key: String): String? {
        val clazz = sClassSystemProperties ?: return null
        return try {
            val method: Method = clazz.getMethod("get", String::class.java)
            method.invoke(null, key) as String
        } catch (ignored: Throwable) {
            null
        }
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        val clazz = sClassSystemProperties ?: return def
        return try {
            // The primitive boolean type is needed so getMethod matches the static
            // getBoolean(String, boolean) signature; with the boxed type the lookup would throw
            // and def would always come back.
            val method: Method = clazz.getMethod(
                "getBoolean",
                String::class.java, Boolean::class.javaPrimitiveType
            )
            method.invoke(null, key, def) as Boolean
        } catch (ignored: Throwable) {
            def
        }
    }

    fun getInt(key: String, def: Int): Int {
        val clazz = sClassSystemProperties ?: return def
        return try {
            val method: Method = clazz.getMethod(
                "getInt",
                String::class.java, Int::class.javaPrimitiveType
            )
            method.invoke(null, key, def) as Int
        } catch (ignored: Throwable) {
            def
        }
    }

    fun getLong(key: String, def: Long): Long {
        val clazz = sClassSystemProperties ?: return def
        return try {
            val method: Method = clazz.getMethod(
                "getLong",
                String::class.java, Long::class.javaPrimitiveType
            )
            method.invoke(null, key, def) as Long
        } catch (ignored: Throwable) {
            def
        }
    }

    /**
     * Failures such as a rejected write are swallowed, so the caller cannot tell whether the
     * property was actually set.
     */
    operator fun set(key: String, value: String) {
        val clazz = sClassSystemProperties ?: return
        try {
            val method: Method =
                clazz.getMethod("set", String::class.java, String::class.java)
            method.invoke(null, key, value)
        } catch (ignored: Throwable) {
        }
    }
}
