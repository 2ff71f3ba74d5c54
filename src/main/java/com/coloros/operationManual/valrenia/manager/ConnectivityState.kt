package com.coloros.operationManual.valrenia.manager

/**
 * Connectivity State
 */
object ConnectivityState {
    var mode = 4
        set(value) {
            field = value
        }

    var code = -1
        set(value) {
            field = value
        }

    // maps the stored mode to the reported mode type
    fun modeType(): Int {
        return when (mode) {
            1 -> 1
            3 -> 2
            else -> 3
        }
    }

    fun resetMode() {
        mode = 4
    }

    fun resetCode() {
        code = -1
    }
}
