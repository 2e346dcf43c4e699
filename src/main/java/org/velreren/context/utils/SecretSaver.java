/*
 * Stores and reads short string values as AES-encrypted files in a ".secIds" folder inside the
 * public Downloads directory. saveData and getData build the file name the same way, the MD5 of
 * the key plus ".cfg", so a value saved under a key is found again by that key. Both need
 * WRITE_EXTERNAL_STORAGE granted at call time. Without it, or when the directory lookup fails,
 * saving does nothing and reading returns the empty string.
 */
package org.velreren.context.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.velreren.baselib.security.AESAlgorithm;
import com.velreren.baselib.security.MD5Algorithm;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;

/**
 * 秘钥保存类
 *
 */
public class SecretSaver {
    private static final String TAG = "SecretSaver";
    /**
     * Folder name shared by getData and saveData; changing it leaves files saved earlier where
     * neither method looks.
     */
    private static final String SEC_DIR = ".secIds";

    /**
     * 从SDCard获取数据
     *
     * @param context {@link Context}
     * @param key     {@link String} 数据标识唯一
     * @return 获取的秘钥数据
     */
    public static String getData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Reading is also gated on the write permission, so a caller without it always gets the
        // empty string.
        boolean isCan = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (isCan) {
            File dir = null;
            try {
                dir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            } catch (Exception e) {
                return "";
            }
            if (dir == null) {
                return "";
            }
            DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt");
            String value = "";
            dir = new File(dir, SEC_DIR);
            if (dir.exists()) {
                // Same name derivation as saveData; an empty read or an empty decryption result
                // falls through to the empty string.
                String secName = MD5Algorithm.md5(key) + ".cfg";
                value = FileUtils.fileToString(new File(dir, secName).getAbsolutePath());
                if (!TextUtils.isEmpty(value)) {
                    value = AESAlgorithm.decrypt(value);
                }
                if (!TextUtils.isEmpty(value)) {
                    DebugLog.v(TAG, "get data key: " + key + " from sdcard with AES decrypt succeeded");
                    return value;
                }
            }
        }
        return "";
    }

    /**
     * 保存到SDCard
     *
     * @param context {@link Context}
     * @param key     {@link String}
     * @param value   {@link String}
     */
    public static void saveData(Context context, String key, String value) {
        // Empty values are never written, so an empty result from getData cannot tell a saved
        // empty value from a missing one.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        boolean can = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (can) {
            File dir = null;
            try {
                dir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            dir = new File(dir, SEC_DIR);

            if (!dir.exists()) {
                // Created on first save; until this folder exists getData returns the empty string
                // for every key.
                dir.mkdirs();
            }
            DebugLog.v(TAG, "save data key: " + key + " to sdcard with AES encrypt");
            String newValue = AESAlgorithm.encrypt(value);
            // An empty encryption result skips the write, which leaves any earlier file for this
            // key unchanged.
            if (!TextUtils.isEmpty(newValue)) {
                String secName = MD5Algorithm.md5(key) + ".cfg";
                FileUtils.string2File(newValue, new File(dir, secName).getAbsolutePath());
            }
        }
    }

}
