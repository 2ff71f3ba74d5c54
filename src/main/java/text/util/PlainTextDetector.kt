package text.util

import java.io.EOFException

import okio.Buffer


object PlainTextDetector {
    // Checks up to 16 code points from the first 64 bytes; control characters other than whitespace mean binary data
    @JvmStatic
    fun isPlainText(source: Buffer): Boolean {
        try {
            val buffer = Buffer()
            // Reads from a copy so the caller's bytes stay unconsumed; a source shorter than 64
            // bytes is copied whole.
            source.copyTo(buffer, 0, minOf(source.size, 64L))
            for (i in 0 until 16) {
                if (buffer.exhausted()) {
                    return true
                }
                val codePoint = buffer.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (unused: EOFException) {
            return false
        }
    }
}
