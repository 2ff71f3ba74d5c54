// Stand-in for the H5 update SDK's checks: md5 of a file, and whether the cache differs.
package com.sdk.retrofitdownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class H5CheckUtil {
    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkFileMd5(String path, String expected) {
        String actual = md5(path);
        return actual != null && expected != null && actual.equalsIgnoreCase(expected.trim());
    }

    /** The update file is there and is not the same as the cached one. */
    public static boolean checkNeedCopyFile(String cachePath, String updatePath) {
        if (!new File(updatePath).exists()) return false;
        String cache = md5(cachePath);
        return cache == null || !cache.equals(md5(updatePath));
    }
}
