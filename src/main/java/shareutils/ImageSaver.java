package shareutils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.download7.DownloadTask;
import app.download7.FileDownloader;
import org.velreren.android.corejar.debug.DebugLog;

/** Saves the GIFs that web pages share: to a temp file for sharing, or into the gallery. */
public class ImageSaver {
    private static final String TAG = "ImageSaver";

    /** Downloads the GIF into the cache folder; returns its path, or null when it failed. */
    public static String saveTempGif(Context context, String url) {
        DownloadTask task = DownloadTask.newBuilder()
                .withUrl(url)
                .withDir(new File(context.getCacheDir(), "share_gif"))
                .withRetryCount(2)
                .build();
        FileDownloader.download(task);
        File file = task.getCompletedFile();
        return file != null ? file.getAbsolutePath() : null;
    }

    /** Downloads the GIF and adds it to the gallery; returns whether it was stored. */
    public static boolean saveGif(Context context, String url) {
        String path = saveTempGif(context, url);
        if (path == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        String name = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".gif");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            DebugLog.log(TAG, "fail to save gif ", e.getMessage());
            return false;
        }
    }
}
