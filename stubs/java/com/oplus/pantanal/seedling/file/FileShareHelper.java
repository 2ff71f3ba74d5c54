// Stand-in for the card host SDK's file sharing: the host (SeedlingCardWidgetProvider's stand-in)
// runs in this process here, so a downloaded file is handed on as a file Uri; no file, no Uri.
package com.oplus.pantanal.seedling.file;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileShareHelper {
    public static Uri getShareFileUri(String path, Context context) {
        File file = new File(path);
        return path.isEmpty() || !file.isFile() ? null : Uri.fromFile(file);
    }
}
