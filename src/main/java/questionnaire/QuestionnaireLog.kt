package questionnaire

import android.util.Log
import device.DeviceInfo

/**
 * 问卷调查日志模块
 */
object QuestionnaireLog {
    /**
     * Starts at VERBOSE so every level can print unless the assert flag lowers it in init.
     */
    private var level = Log.VERBOSE
    private var enabled = false

    /**
     * 确定日志级别，并根据系统属性决定是否输出日志
     */
    init {
        // With assertions off, the threshold rises to WARN, so debug, info and verbose calls print
        // nothing and only warn and error still reach the log.
        if (!DeviceInfo.assertEnabled) {
            level = Log.WARN
        }
        val panic = DarkModeUtil.getSystemProperty("persist.sys.assert.panic", "false")
        val enable = DarkModeUtil.getSystemProperty("persist.sys.assert.enable", "false")
        // Logging is on only if either system property equals "true", case ignored. If both are
        // missing or false, even error calls print nothing.
        enabled = panic.equals(
            "true",
            true
        ) || enable.equals(
            "true",
            true
        )
    }

    /**
     * 检测字符串是否为null或空
     *
     * @param msg 字符串
     * @return 若为[null],则返回空提示
     */
    private fun checkObjectText(msg: String?): String {
        // Null and empty messages both become the same placeholder text, so a blank line still
        // shows up in the log.
        return if (msg == null || msg.isEmpty()) {
            "null or empty"
        } else {
            msg
        }
    }

    /**
     * debug日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    fun debug(tag: String, msg: String?) {
        if (!enabled) return
        if (level <= Log.DEBUG) {
            // Every tag gets the "Questionnaire_" prefix, so all lines from this module can be
            // filtered together.
            Log.d("Questionnaire_$tag", checkObjectText(msg))
        }
    }

    /**
     * error日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    fun error(tag: String, msg: String?) {
        if (!enabled) return
        if (level <= Log.ERROR) {
            Log.e("Questionnaire_$tag", checkObjectText(msg))
        }
    }

    /**
     * info日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    fun info(tag: String, msg: String?) {
        if (!enabled) return
        if (level <= Log.INFO) {
            Log.i("Questionnaire_$tag", checkObjectText(msg))
        }
    }

    /**
     * verbose日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    fun verbose(tag: String, msg: String?) {
        if (!enabled) return
        if (level <= Log.VERBOSE) {
            Log.v("Questionnaire_$tag", checkObjectText(msg))
        }
    }


    /**
     * warn日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    fun warn(tag: String, msg: String?) {
        if (!enabled) return
        if (level <= Log.WARN) {
            Log.w("Questionnaire_$tag", checkObjectText(msg))
        }
    }
}
