package app.cdp.ui

import java.lang.reflect.Method

/** The system id provider found by reflection, kept for the next ouid request. */
object IdProviderCache {
    /**
     * All three start null and stay null until a lookup fills them.
     */
    var providerClass: Class<*>? = null
    var provider: Any? = null
    var method: Method? = null
}
