package com.iqiyi.dynamic.component.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** File helpers of the component loader. */
public class FileUtils {

    /** Copies all of is into fos and closes both. */
    public static void copyStream(InputStream is, FileOutputStream fos) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
        } finally {
            IoUtils.close(is);
            IoUtils.close(fos);
        }
    }

    /** Deletes file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
