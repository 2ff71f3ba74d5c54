/*
 * Checks whether a file resolved from an archive entry stays inside a target directory, by
 * comparing canonical paths.
 */
package app.util

import java.io.File

internal object ZipUtils {

    @JvmStatic
    fun hasZipPathCrossingRisk(dir: String, file: File): Boolean {
        // Starts as true so that an exception while resolving either canonical path reports a
        // risk. For example, dir /data/out with entry ../x resolves to /data/x and returns true.
        var isZipPathCrossingRisk = true
        try {
            val canonicalFilePath = file.canonicalPath
            Logger2.debug("ZipUtils",
                "hasZipPathCrossingRisk, canonicalPath=$canonicalFilePath, " +
                        "dir=$dir, filePath=${file.absolutePath}")
            // The path must start with the canonical dir, using a plain string-prefix test.
            isZipPathCrossingRisk = !canonicalFilePath.startsWith(File(dir).canonicalPath)
        } catch (e: Exception) {
            Logger2.errorWithThrowable("ZipUtils", "hasZipPathCrossingRisk, errMsg=${e.message}", e)
        }
        if (isZipPathCrossingRisk) {
            Logger2.error("ZipUtils", "hasZipPathCrossingRisk=$isZipPathCrossingRisk")
        } else {
            Logger2.debug("ZipUtils", "hasZipPathCrossingRisk=$isZipPathCrossingRisk")
        }
        return isZipPathCrossingRisk
    }
}
