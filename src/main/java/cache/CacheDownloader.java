package cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Downloads ad creatives into the ad cache folder (cache/ad_creatives, file named by the MD5 of
 * the URL). download answers 1 when the file is there, -1 when the download failed.
 */
public class CacheDownloader {
    private static final int TIMEOUT_MS = 10000;
    private static volatile CacheDownloader instance;

    private final Context context;

    private CacheDownloader(Context context) {
        this.context = context;
    }

    public static CacheDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDownloader.class) {
                if (instance == null) {
                    instance = new CacheDownloader(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Blocks while downloading. */
    public int download(String url) {
        if (context == null || url == null || url.isEmpty()) {
            return -1;
        }
        File file = getFile(url);
        if (file.isFile() && file.length() > 0) {
            return 1;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() / 100 != 2) {
                return -1;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return tmp.renameTo(file) ? 1 : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            tmp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Where the creative of a URL is kept. */
    public File getFile(String url) {
        return new File(new File(context.getCacheDir(), "ad_creatives"), md5(url));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
