package ad.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.velreren.baselib.crypto.MD5Utils;

import app.io.IoUtils;

/** File and URL helpers of the splash ad cache. */
public class AdUtils {
    /** Names the splash ad's downloads to the downloader. */
    private static final String AD_REQUEST_PATH = "splash_ad";

    private AdUtils() {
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
