/*
 * Reads a skin package from a zip file on disk and feeds its contents to an IZipFileLoader. Each
 * .png entry is decoded to a Bitmap and reported under its bare file name. Each .json entry is
 * parsed as a flat object whose key/value pairs are reported one at a time. After all entries,
 * onSuccess is called; a missing file or a thrown exception goes to onError instead. loadSkinFile
 * blocks the calling thread, while loadSkinFileAsync runs the same work on a job-queue thread. The
 * loader may be null.
 */
package org.velreren.video.qyskin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ZipFileUtils {

    private static final String TAG = "ZipFileUtils";
    private static final String SKIN_JSON_FILE = ".json";
    private static final String SKIN_IMAGE_FILE = ".png";

    private ZipFileUtils() { }

    /**
     * Reads only the current zip entry; a decode failure gives null, which is still passed on to
     * onImageLoaded.
     */
    private static Bitmap getSkinImage(InputStream inputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            DebugLog.e(TAG, "LoadSkinImage >>> ", e);
        }
        return bitmap;
    }

    private static String getSkinJsonContent(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = new byte[2048];
        try {
            int len = 0;
            // On a ZipInputStream, read returns -1 at the end of the current entry, so this
            // collects one file, not the whole archive.
            while ((len = inputStream.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.e(TAG, "LoadSkinJsonContent >>> ", e);
            return null;
        } finally {
            // Only the byte buffer is closed; the zip stream must stay open for the entries that
            // follow.
            FileUtils.silentlyCloseCloseable(out);
        }
    }

    private static boolean isSkinImageFile(String fileName) {
        if(TextUtils.isEmpty(fileName))
            return false;

        // "bg.png" matches; ".bg.png" (hidden) and "bg.PNG" (case differs) do not.
        return !fileName.startsWith(".") && fileName.endsWith(SKIN_IMAGE_FILE);
    }

    private static boolean isSkinJsonFile(String fileName) {
        if(TextUtils.isEmpty(fileName))
            return false;

        return !fileName.startsWith(".") && fileName.endsWith(SKIN_JSON_FILE);
    }

    @WorkerThread
    public static void loadSkinFile(String filePath, IZipFileLoader loader) {
        // A missing file is reported before any stream is opened.
        if (!FileUtils.isFileExist(filePath)) {
            DebugLog.e(TAG, "LoadSkinFile >>> ", filePath, " Not Exist !");
            if (loader != null)
                loader.onError(new IllegalArgumentException("Skin File " + filePath + " Not Exist !"));
            return;
        }

        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Directory entries carry no data and are skipped.
                if (zipEntry.isDirectory())
                    continue;

                // only the file name part of the entry path is used
                String entryFileName = zipEntry.getName();
                // "skin/icons/back.png" becomes "back.png", so same-named files in different
                // folders are reported under one name.
                int index = entryFileName.lastIndexOf('/');
                if (index >= 0) {
                    entryFileName = entryFileName.substring(index + 1, entryFileName.length());
                }

                if(isSkinImageFile(entryFileName)) {
                    if (loader != null)
                        loader.onImageLoaded(entryFileName, getSkinImage(zipInputStream));
                } else if(isSkinJsonFile(entryFileName)) {
                    // A malformed JSON file is logged and skipped; loading goes on with the next
                    // entry.
                    parseSkinJson(zipInputStream, loader);
                }

                // Closing the entry skips any unread bytes, including whole entries of other
                // types, so getNextEntry starts at the right place.
                zipInputStream.closeEntry();
            }
            if (loader != null)
                loader.onSuccess();
        } catch (Exception e) {
            // Any exception, including one thrown from a loader callback, ends the loop; callbacks
            // already delivered stay delivered.
            DebugLog.e(TAG, "LoadSkinFile >>> ", e);
            if (loader != null)
                loader.onError(e);
        } finally {
            FileUtils.silentlyCloseCloseable(zipInputStream);
        }
    }

    public static void loadSkinFileAsync(final String filePath, final IZipFileLoader loader) {
        // All loader callbacks then arrive on the job thread, not the caller's.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                loadSkinFile(filePath, loader);
            }
        }, "LoadSkinFile");
    }

    private static void parseSkinJson(InputStream inputStream, IZipFileLoader loader) {
        String jsonData = getSkinJsonContent(inputStream);
        DebugLog.d(TAG, "ParseSkinJson >>> ", jsonData);

        try {
            if(!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns numbers, booleans or nested objects into their string form.
                    String value = jsonObject.optString(key);
                    if(loader != null)
                        loader.onJsonLoaded(key, value);
                }
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "ParseSkinJson >>> ", e);
        }

    }
}
