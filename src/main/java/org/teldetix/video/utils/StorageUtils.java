package org.teldetix.video.utils;

import android.content.Context;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * @desc 各种文件夹路径相关方法
 */
public class StorageUtils {

    private static final String DEFAULT_CACHE_FOLDER_PATH = "/data/data/com.velreren.video/cache";
    private static final String DEFAULT_FILE_FOLDER_PATH = "/data/data/com.velreren.video/files";

    /**
     * Prefers Context.getExternalCacheDir(), falls back to Context.getCacheDir() and then to a default path.
     *
     * @param context the context
     * @return your application cache folder path
     */
    public static String getCacheFolderPath(Context context) {
        // A null context goes straight to the default path, so callers always get a non-null
        // string.
        if (context == null) {
            return getDefaultCacheFolderPath();
        }

        String cacheDir;
        // Any exception from either directory lookup also falls back to the default path instead
        // of propagating.
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            if (externalCacheDir == null) {
                cacheDir = getDefaultCacheFolderPath();
            } else {
                cacheDir = externalCacheDir.getAbsolutePath();
            }
        } catch (Exception e) {
            cacheDir = getDefaultCacheFolderPath();
        }

        return cacheDir;
    }

    /**
     * Builds the path from the app context's package name; keeps the constant when sAppContext is
     * null or the lookup throws.
     */
    private static String getDefaultCacheFolderPath() {
        String defaultPath = DEFAULT_CACHE_FOLDER_PATH;
        try {
            if (QyContext.sAppContext != null) {
                defaultPath = "/data/data/" + QyContext.sAppContext.getPackageName() + "/cache";
            }
        } catch (Exception ex) {
        }

        return defaultPath;
    }

    private static String getDefaultFileFolderPath() {
        String defaultPath = DEFAULT_FILE_FOLDER_PATH;
        try {
            if (QyContext.sAppContext != null) {
                defaultPath = "/data/data/" + QyContext.sAppContext.getPackageName() + "/files";
            }
        } catch (Exception ex) {
        }

        return defaultPath;
    }

    /**
     * Prefers Context.getExternalFilesDir(type), falls back to Context.getFilesDir() and then to a default path.
     *
     * @param context the context
     * @param type    The type of files directory to return. May be null for the root of the
     *                files directory or one of the android.os.Environment DIRECTORY_* constants
     *                for a subdirectory.
     * @return your application file folder path
     */
    public static String getFileFolderPath(Context context, String type) {
        if (context == null) {
            return getDefaultFileFolderPath();
        }

        String fileFolder;
        try {
            // Only the external lookup gets type; the getFilesDir() fallback ignores it, so a
            // non-null type can still yield the root files folder.
            File externalFilesDir = context.getExternalFilesDir(type);
            if (externalFilesDir == null) {
                externalFilesDir = context.getFilesDir();
            }
            if (externalFilesDir == null) {
                fileFolder = getDefaultFileFolderPath();
            } else {
                fileFolder = externalFilesDir.getAbsolutePath();
            }
        } catch (Exception e) {
            fileFolder = getDefaultFileFolderPath();
        }

        return fileFolder;
    }
}
