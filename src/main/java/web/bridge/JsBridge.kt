package web.bridge

import android.webkit.JavascriptInterface

/**
 * JS 桥接对象，保存网页回传的模型数据有效状态。
 *
 * **注意**：
 * - `@JavascriptInterface` 方法在**后台线程**执行，UI 操作须 `runOnUiThread {}`。
 * - Android 4.2+ 需要 `@JavascriptInterface` 注解，否则无法被 JS 调用。
 */
@Suppress("unused")
class JsBridge {

    /**
     * Read back through isModelDataValid; only setModelDataValid is annotated, so JavaScript can
     * write this value but not read it.
     */
    @JvmField
    var modelDataValid: Boolean = true

    fun isModelDataValid(): Boolean = modelDataValid

    @JavascriptInterface
    fun setModelDataValid(valid: Boolean) {
        modelDataValid = valid
    }

}
