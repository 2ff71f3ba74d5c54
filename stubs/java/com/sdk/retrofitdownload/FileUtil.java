// Stand-in for the H5 update SDK's file helper.
package com.sdk.retrofitdownload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FileUtil {
    /** Copies a file over another; false when it fails. */
    public static boolean copySdcardFile(String from, String to) {
        File target = new File(to);
        ensureFile(target);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the parent directories and an empty file if it is missing. */
    public static void ensureFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            if (!file.exists()) file.createNewFile();
        } catch (IOException ignored) {
        }
    }

    public static String getFileCanonicalPathQuietly(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** A zip entry that would land outside the target directory. */
    public static boolean isZippingFileNotSafe(String parentCanonicalPath, File file) {
        String path = getFileCanonicalPathQuietly(file);
        return parentCanonicalPath == null || path == null || !path.startsWith(parentCanonicalPath);
    }

    /** The lines of a text file, or null when it cannot be read. */
    public static ArrayList<String> readTxtFile(String path) {
        File file = new File(path);
        if (!file.exists()) return null;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) if (!line.trim().isEmpty()) lines.add(line.trim());
        } catch (IOException e) {
            return null;
        }
        return lines;
    }
}
