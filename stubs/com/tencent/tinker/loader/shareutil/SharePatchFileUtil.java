// Stand-in for a hot-fix library's file helper.
package com.tencent.tinker.loader.shareutil;

import java.io.File;

public class SharePatchFileUtil {
    /** Makes sure the folder the file goes in exists. */
    public static void ensureFileDirectory(File file) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
