/*
 * Tracks whether the app is running for the first time, using a small JSON marker file that holds
 * an isnew value. isNew reads the marker from the directory chosen by selectDir and returns its
 * value, or "1" when no readable marker exists. It then rewrites the marker with "0", so a later
 * call reading the same directory gets "0". Reading and writing use the same directory choice and
 * the same file name.
 */
package org.velreren.speaker.statistic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;

public class NewUserHelper {
    private static final String TAG = "NewUserHelper";

    /**
     * The path is plain concatenation, so fileSystemPath must end with a separator; selectDir's
     * paths do. Returns null for a missing, empty or unparsable file, because result is assigned
     * only after parsing succeeds.
     */
    public static HashMap<String, String> getJson2File(String fileSystemPath,  String fileName) {
        HashMap<String,String> result = null;
        FileInputStream inStream = null;
        try {
            File table = new File(fileSystemPath + fileName);
            if (!table.exists()) {
                return null;
            }

            inStream = new FileInputStream(table);
            int size = inStream.available();
            byte[] bytes = new byte[size];
            // For a zero-length file the buffer is empty and read returns 0, not -1, so the
            // empty-string check below is what returns null.
            int readCount = inStream.read(bytes);
            if(readCount == -1) {
                return null;
            }

            String jsonString = new String(bytes, "UTF-8");
            if(TextUtils.isEmpty(jsonString)) {
                return null;
            }
            JSONObject jsonobj = new JSONObject(jsonString);

            result = new HashMap<>();
            // Only the isnew key is kept; if the key is missing, optString stores an empty string.
            result.put("isnew",jsonobj.optString("isnew"));

        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }  finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }

            } catch(IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return result;
    }

    public static HashMap<String, String> getOnlySign(Context context) {
        return getJson2File(selectDir(context), "qiyi_only.data");
    }

    public static String isNew(Context context) {
        HashMap<String, String> only = NewUserHelper.getOnlySign(context);
        String s;
        // No marker means a new user, giving "1"; a marker without isnew gives "".
        if (only == null) {
            s = "1";
        } else {
            s = only.get("isnew");
        }
        // The marker is written after the read, so this call still reports the earlier state.
        storeOnlySign2File(context, "0");
        return s;
    }

    /**
     * Prefers a hidden folder under the public storage directory when external storage is mounted
     * and write permission is granted. It falls back to the same folder name under the app cache
     * directory otherwise, or when the storage lookup throws or returns null.
     */
    private static String selectDir(@NonNull Context context) {
        String path;
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            File sdcard = null;
            try {
                sdcard = StorageCheckor.getStoragePublicDir(context, null);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (sdcard != null) {
                path = sdcard.getPath() + "/.qiyi/";
                file = new File(path);
                if (file.exists()) {
                    return path;
                }
            } else {
                path = context.getCacheDir().getPath() + "/.qiyi/";
                file = new File(path);
                if (file.exists()) {
                    return path;
                }
            }
        } else {
            path = context.getCacheDir().getPath() + "/.qiyi/";
            file = new File(path);
            if (file.exists()) {
                return path;
            }
        }
        // Reached only when the chosen folder is missing. mkdir creates just that last level, and
        // the path is returned whether or not it succeeded.
        file.mkdir();

        return path;
    }

    public static void storeJson2File(String fileSystemPath, String fileName, String content ) {
        FileOutputStream outStream = null;

        try {
            File table = new File(fileSystemPath + fileName);

            // An existing marker is deleted and recreated before writing, so the file holds only
            // the new JSON object.
            if (!table.exists()) {
                boolean re = table.createNewFile();
                DebugLog.log(TAG, table.getAbsolutePath(), " create file:", re);
            } else {
                boolean re = table.delete();
                DebugLog.log(TAG, table.getAbsolutePath(), " delete file:", re);
                re = table.createNewFile();
                DebugLog.log(TAG, table.getAbsolutePath(), " create file:", re);
            }

            outStream = new FileOutputStream(table);

            JSONObject root = new JSONObject();
            // Written as an object with the single key isnew, which getJson2File reads back.
            root.put("isnew",content);

            String output = root.toString();

            outStream.write(output.getBytes("UTF-8"));
            outStream.flush();

        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch(IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public static void storeOnlySign2File(Context context, String isnew) {
        // Uses the same directory choice and file name as getOnlySign, so isNew's read and write
        // target one file.
        storeJson2File(selectDir(context), "qiyi_only.data", isnew);
    }
}
