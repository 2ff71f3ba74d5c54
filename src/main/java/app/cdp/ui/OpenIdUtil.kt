/*
 * Fetches the device OUID, preferring IdentifierProvider and falling back to a reflective call on
 * an implementation class. Each call initialises the provider and refreshes the reflective class,
 * instance and method held in IdProviderCache. It then reads the id through whichever path is
 * supported and clears the provider. The result is null when neither path yields a value.
 */
package app.cdp.ui

import android.content.Context
import identifier.IdentifierProvider
import questionnaire.QuestionnaireLog

object OpenIdUtil {
    fun getOuid(appContext: Context): String? {
        var ouid: String? = null

        val TAG :String ="IdentifierManager"
        QuestionnaireLog.debug(TAG, "initSdk")
        IdentifierProvider.init(appContext)
        QuestionnaireLog.debug(TAG, "initInvokeMethod")

        try {
            IdProviderCache.providerClass = Class.forName("com.android.id.impl.IdProviderImpl")
            IdProviderCache.provider = IdProviderCache.providerClass?.newInstance()
            // The getVAID lookup only has to succeed. If it throws, the getOUID lookup below is
            // skipped and IdProviderCache.method keeps its earlier value.
            IdProviderCache.providerClass?.getMethod("getVAID", Context::class.java)
            IdProviderCache.method = IdProviderCache.providerClass?.getMethod("getOUID", Context::class.java)
        } catch (e: java.lang.Exception) {
            QuestionnaireLog.error(TAG, "initInvokeMethod error: " + e.message)
        }

        if (IdentifierProvider.isSupported()) {
            ouid = IdentifierProvider.getId(appContext)
        } else {
            val method = IdProviderCache.method
            val obj = IdProviderCache.provider
            // The fallback needs both a created instance and a resolved method. A failed
            // reflection setup logs a warning and leaves ouid null.
            if (obj != null && method != null) {
                try {
                    val invoke = method.invoke(obj, appContext)
                    if (invoke != null) {
                        // A non-null result that is not a String throws here, and the catch below
                        // logs it, leaving ouid null.
                        ouid = invoke as String
                    }
                } catch (e: java.lang.Exception) {
                    QuestionnaireLog.error(TAG, "invokeMethod error: " + e.message)
                }
            } else {
                QuestionnaireLog.warn(TAG,"invokeMethod -> IdProviderImpl =  $obj or method = $method is null!!")
            }
        }

        QuestionnaireLog.debug(TAG, "clearSdk")
        IdentifierProvider.clear(appContext)
        QuestionnaireLog.debug("OpenIdUtil", "getOUIDFromStdId:$ouid")
        return ouid
    }
}
