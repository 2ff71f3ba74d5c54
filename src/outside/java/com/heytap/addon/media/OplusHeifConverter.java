/*
 * Converts a HEIF input stream to JPEG on the output stream using com.oplus.media from R on, and
 * reports false on older levels.
 */
package com.heytap.addon.media;

import com.heytap.addon.utils.VersionUtils;

import java.io.InputStream;
import java.io.OutputStream;

public class OplusHeifConverter {
    public static boolean convertHeifToJpegFromStream(
            InputStream inputStream, int format, OutputStream outputStream) {
        if (VersionUtils.greaterOrEqualsToR()) {
            return com.oplus.media.OplusHeifConverter.convertHeifToJpegFromStream(inputStream, format, outputStream);
        } else {
            // Below R nothing is read or written, and the streams are left for the caller to
            // close.
            return false;
        }
    }
}
