package ky;

import java.io.File;

import fileio.IoUtils;

/** Reading log files as text for feedback; null when a file can't be read. */
public class FileUtils {

    public static String readFile(File file) {
        return IoUtils.readFile(file);
    }

    public static String readFile(String path) {
        return IoUtils.readFile(path);
    }

    /** At most the last maxLength bytes of the file. */
    public static String readFile(String path, long maxLength) {
        return IoUtils.readFileWithLimit(path, maxLength);
    }

    public static String readFileContent(String path) {
        return IoUtils.readFile(path);
    }
}
