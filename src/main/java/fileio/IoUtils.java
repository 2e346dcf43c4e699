package fileio;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Reading, writing and deleting files as text or bytes; failures give null (or false), not exceptions. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing to do about a failed close.
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFile(File file) {
        byte[] bytes = readBytes(file);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    /** The file's text, or def when it can't be read. */
    public static String readFile(File file, String def) {
        String text = readFile(file);
        return text != null ? text : def;
    }

    public static String readFile(String path) {
        return path != null ? readFile(new File(path)) : null;
    }

    public static String readFile(Context context, String path) {
        return readFile(path);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static String readFileToString(File file, String def) {
        return readFile(file, def);
    }

    public static String readFileByPath(String path) {
        return readFile(path);
    }

    public static String readFilePath(String path) {
        return readFile(path);
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static String readTextFile(String path) {
        return readFile(path);
    }

    /** At most the last limit bytes of the file, as text; null when it can't be read. */
    public static String readFileWithLimit(String path, long limit) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long start = Math.max(0, raf.length() - limit);
            byte[] buf = new byte[(int) (raf.length() - start)];
            raf.seek(start);
            raf.readFully(buf);
            return new String(buf, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text to the file (replacing it), making its folder; true when written. */
    public static boolean writeFile(String content, String path) {
        return writeToFile(content, path, false);
    }

    public static boolean writeString(String content, String path) {
        return writeToFile(content, path, false);
    }

    public static boolean writeToFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Appends the text to the app's log file "save_log.txt" in its files dir. */
    public static boolean saveToFile(Context context, String content) {
        if (context == null) {
            return false;
        }
        return writeToFile(content, new File(context.getFilesDir(), "save_log.txt").getPath(), true);
    }

    /** The file name under the app's cache dir and the folder, which is made if missing. */
    public static File getCacheFile(Context context, String folder, String name) {
        File dir = new File(context.getCacheDir(), folder);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** A content uri for the file from the app's file provider ("<package>.fileprovider"); a file uri before Android 7. */
    public static Uri getUriForPath(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** How the server decodes the log file: by its extension, e.g. "txt", "xlog" or "gz"; "txt" without one. */
    public static String getDecodeType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "txt";
    }
}
