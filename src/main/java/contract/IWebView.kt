package contract

import androidx.lifecycle.LifecycleCoroutineScope

/** A screen showing one web page, as its presenter drives it. */
interface IWebView {
    /**
     * This returns a coroutine scope tied to the screen, not a LifecycleOwner.
     */
    fun getLifecycleOwner(): LifecycleCoroutineScope

    fun loadUrl(url: String?)
}
