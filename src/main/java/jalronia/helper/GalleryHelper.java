/*
 * Saves bitmaps either to the app's external files folder or to the shared Pictures collection. On
 * Android 10 and later, saveImageToGallery inserts a pending MediaStore row, streams a PNG into it
 * and then publishes the row. On older versions it writes a .jpg file through BitmapFileSaver
 * under the public Pictures directory, registers that path with MediaStore and sends a media
 * scanner broadcast.
 */
package jalronia.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.context.QyContext;

public class GalleryHelper {
    /**
     * Writes to the app-specific external "jalronia" folder under a millisecond-based name and
     * returns the path without checking whether saving succeeded.
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + "_jalronia_chat.jpg";
        String path = QyContext.getAppContext().getExternalFilesDir("jalronia") + File.separator + fileName;
        BitmapFileSaver.save(bitmap, path);
        return path;
    }

    public static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        long currentTimeMillis = System.currentTimeMillis();
        // The name follows the pattern jalronia_yyyyMMdd-HHmmss.png, filled from the current local
        // time to the second.
        String fileName = String.format("jalronia_%s.png", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTimeMillis)));
        ContentValues contentValues = new ContentValues();
        // relative_path places the item under Pictures/exampleapp in shared storage.
        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "exampleapp");
        contentValues.put("_display_name", fileName);
        contentValues.put("mime_type", "image/png");
        long seconds = currentTimeMillis / 1000L;
        contentValues.put("date_added", Long.valueOf(seconds));
        contentValues.put("date_modified", Long.valueOf(seconds));
        // The expiry is one day ahead, in seconds: 86,400,000 ms is 24 hours, so a row left
        // pending still carries a one-day expiry.
        contentValues.put("date_expires", Long.valueOf((86400000L + currentTimeMillis) / 1000L));
        // is_pending set to 1 keeps the item hidden from other apps while its bytes are still
        // being written.
        contentValues.put("is_pending", (Integer) 1);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            boolean compressed;
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Throwable error) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            // A false result from compress returns false after closing the stream, and the pending
            // row is left in place.
            if (!compressed) {
                if (outputStream != null) {
                    outputStream.close();
                }
                return false;
            }
            if (outputStream != null) {
                outputStream.close();
            }
            // Reusing contentValues with only these two keys publishes the item: pending is
            // cleared and the expiry removed, so the item stays.
            contentValues.clear();
            contentValues.put("is_pending", (Integer) 0);
            contentValues.putNull("date_expires");
            contentResolver.update(uri, contentValues, null, null);
            return true;
        } catch (IOException e) {
            // The two-argument delete exists only from Android 11 (R), so on Android 10 a failed
            // row is left to its expiry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(uri, null);
            }
            return false;
        }
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // Android 10 and later go through MediaStore, and the log line follows whatever boolean
        // that call returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToMediaStore(context, bitmap);
            Log.i("jalronia#GalleryHelper", "saveImageToGallery done ");
            return;
        }
        String fileName = System.currentTimeMillis() + "_jalronia_chat.jpg";
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName;
        BitmapFileSaver.save(bitmap, path);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", path);
        contentValues.put("mime_type", "image/jpeg");
        // Before Android 10, the file path itself goes into the _data column, and a media scanner
        // broadcast is sent afterwards.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));
        Log.i("jalronia#GalleryHelper", "saveImageToGallery, system version < 10,  savePath " + path);
    }
}
