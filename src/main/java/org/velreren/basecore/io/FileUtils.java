package org.velreren.basecore.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * File helpers: read and write files, assets and raw resources, delete, rename, and share files
 * through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String MOBILE_PLAY_EVENT_FILE = "mobile_play_event.txt";

    // ---- read ----

    public static byte[] fileToBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    public static byte[] File2byte(String path) {
        return TextUtils.isEmpty(path) ? null : fileToBytes(new File(path));
    }

    /** The file's text (UTF-8), or defValue when it can't be read. */
    public static String file2String(File file, String defValue) {
        byte[] data = fileToBytes(file);
        return data != null ? new String(data, UTF_8) : defValue;
    }

    public static String fileToString(File file) {
        return file2String(file, null);
    }

    public static String fileToString(String path) {
        return TextUtils.isEmpty(path) ? null : file2String(new File(path), null);
    }

    public static String readAssetsFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new String(readStream(in), UTF_8);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    public static String readRawFile(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            return new String(readStream(in), UTF_8);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    /** The unzipped bytes of the gzip raw resource of that name, or null. */
    public static byte[] readGzipFromRawFile(Context context, String rawName) {
        if (context == null || TextUtils.isEmpty(rawName)) {
            return null;
        }
        int rawId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (rawId == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = new GZIPInputStream(context.getResources().openRawResource(rawId));
            return readStream(in);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            silentlyCloseCloseable(in);
        }
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- write ----

    public static boolean string2File(String content, String path) {
        return string2File(content, path, false);
    }

    /** Writes the text (UTF-8) to the file, appending to it when append is set. */
    public static boolean string2File(String content, String path, boolean append) {
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            silentlyCloseCloseable(out);
        }
    }

    /** Appends a line of mobile-network play events to the event file in the app's files. */
    public static void mobilePlayEventToFile(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        string2File(content, new File(context.getFilesDir(), MOBILE_PLAY_EVENT_FILE).getPath(), true);
    }

    public static boolean copyToFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        } finally {
            silentlyCloseCloseable(in);
            silentlyCloseCloseable(out);
        }
    }

    // ---- files ----

    /** The file fileName in the folder folder of the cache directory; the folder is made. */
    public static File getFile(Context context, String folder, String fileName) {
        File dir = new File(context.getCacheDir(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        return file.delete();
    }

    /** Renames from to to; an existing to is replaced when overwrite is set. */
    public static boolean renameFile(File from, File to, boolean overwrite) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFiles(to);
        }
        return from.renameTo(to);
    }

    public static void silentlyCloseCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    // ---- sharing ----

    public static Uri getFileProviderUriFormFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileProviderUriFormPathName(Context context, String path) {
        return getFileProviderUriFormFile(context, new File(path));
    }

    /** Lets every activity that handles the intent read and write the uri. */
    public static void applyUriPermission(Activity activity, Intent intent, Uri uri) {
        if (activity == null || intent == null || uri == null) {
            return;
        }
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            activity.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getFileProviderUriFormFile(context, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
