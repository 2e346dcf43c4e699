package ad.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.velreren.baselib.crypto.MD5Utils;

import org.velreren.context.QyContext;

import app.io.IoUtils;

/** File and URL helpers of the splash ad cache. */
public class AdUtils {
    /** Names the splash ad's downloads to the downloader. */
    private static final String AD_REQUEST_PATH = "splash_ad";

    private AdUtils() {
    }

    /**
     * The picture of a local file, decoded at the largest power-of-two reduction that still covers
     * the screen; null for an empty path, a missing file or one that does not decode.
     */
    public static BitmapDrawable loadScaledDrawable(String path) {
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        Context context = QyContext.getAppContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int maxWidth = Math.max(1, metrics.widthPixels);
            int maxHeight = Math.max(1, metrics.heightPixels);
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
    }

    /**
     * The uri of a video to play: a path with a scheme (file://, content://, http://) is parsed as
     * it is; a plain path is a local file.
     */
    public static android.net.Uri parseResourceUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.contains("://")) {
            return android.net.Uri.parse(path);
        }
        return android.net.Uri.fromFile(new File(path));
    }

    public static boolean deleteRecursively(File file) {
        return IoUtils.deleteRecursively(file);
    }

    /** The cache file name of a creative: the MD5 of its URL. */
    public static String getFileName(String url) {
        return MD5Utils.md5(url);
    }

    /** Unpacks an ad archive into the folder of its name without ".zip", then drops the archive. */
    public static boolean unzipAdArchive(String zipPath) {
        if (zipPath == null || !zipPath.endsWith(".zip")) {
            return false;
        }
        File dir = new File(zipPath.substring(0, zipPath.length() - ".zip".length()));
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                String outPath = out.getCanonicalPath();
                String dirPath = dir.getCanonicalPath();
                if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        new File(zipPath).delete();
        return true;
    }

    /** The image URL to fetch; no other image format is asked for here. */
    public static String withWebpCapList(String url) {
        return url;
    }

    public static String safeReplace(String text, String target, String replacement) {
        if (text == null || target == null || target.isEmpty() || replacement == null) {
            return text;
        }
        return text.replace(target, replacement);
    }

    public static String getAdRequestPath() {
        return AD_REQUEST_PATH;
    }
}
