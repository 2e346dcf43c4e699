/*
 * Writes BI collection settings into BiSharedPreferencesHelper under fixed keys, and also mirrors
 * the uuid to a file under public external storage. BIController calls most of these setters.
 * setUuidAndPlatform runs three steps in order: the preference writes, the external file write
 * through saveUUID, then the channel key. saveUUID returns without writing when permission is
 * missing, no storage root is found, media is not mounted or the file already exists. It prints
 * I/O errors instead of throwing them.
 */
package org.velreren.android.plugin.plugins.bi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

/**
 * bi对外公共方法类, 工具类
 * 
 */

public class UserBehavior {
    public static final String TAG = "tv.pps.bi.UserBehavior";

    // 单位毫秒
    public static int START_DELIVER_SERVICE_TIME = 60 * 60 * 1000;

    // 单位毫秒
    public static int START_USERINFO_SEARCH_TIME = 30 * 60 * 1000;

    // 对外文件写入目录名
    public final static String SDCardFilename = "corefile";

    /**
     * 设置位置
     * @param context
     * @param lati
     * @param longti
     */
    public static void setLocation(Context context, String lati, String longti) {
        DebugLog.d(TAG, "setLocation lati = ", lati, ", longti = ", longti);
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        // Both key pairs receive the same latitude and longitude strings.
        sp.putStringValue("BI_LOCATION_LATI", lati);
        sp.putStringValue("BI_LOCATION_LONGTI", longti);

        sp.putStringValue("KEY_LOCATION_LATI", lati);
        sp.putStringValue("KEY_LOCATION_LONGTI", longti);
    }

    /**
     * 日志开关
     */
    public static void setDebug(Context context, boolean open) {
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        sp.putBooleanValue("LOG_DEBUG_KEY", open);
    }

    /**
     * BI服务开关
     */
    public static void setStartServiceSwitch(Context context, boolean isOpen){
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        sp.putBooleanValue("BI_SWITCH", isOpen);
    }

    /**
     * 设置登录UUID
     */
    public static void setLoginId(String loginUid, Context context) {
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        sp.putStringValue("BI_LOGIN_ID", loginUid);
    }

    /**
     * 保存UUID和platform
     */
    public static void setUuidAndPlatform(String uuid, String platform, Context context) {
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        sp.putStringValue("BI_UUID", uuid);
        sp.putStringValue("BI_PLATFROM", platform);
        // The package name serves as both a directory segment and the file name; for example,
        // package p with root /R gives /R/Android/data/p/files/corefile/p.
        saveUUID(new String[] { "uuid:"+uuid, "platform:"+platform }, context.getPackageName());
        setChannelKey(context);
    }

    /**
     * 向外部存储保存uuid以及platform
     */
    public static void saveUUID(String[] item, String pkgName) {
        // Checks the permission against QyContext.sAppContext rather than a passed context;
        // without it nothing is written and no error is reported.
        boolean allow = ContextCompat.checkSelfPermission(QyContext.sAppContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!allow) {
            return;
        }

        File rootFile = null;
        try {
            // A NoPermissionException is only printed, leaving rootFile null so the check below
            // returns.
            rootFile = StorageCheckor.getStoragePublicDir(QyContext.sAppContext, null);
        } catch (NoPermissionException e) {
            e.printStackTrace();
        }
        if (rootFile == null) {
            DebugLog.log(TAG, "saveUUID>>rootFile==null");
            return;
        }
        String SDCardPath = rootFile.getAbsolutePath();
        StringBuffer sb = new StringBuffer();

        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED only logs and returns without writing.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {

            String path = SDCardPath + "/Android/data/" + pkgName + "/files/" + SDCardFilename + File.separator;
            File dir = new File(path);
            if (!dir.exists()) {
                // If the directory cannot be created, the FileOutputStream constructor throws and
                // the catch below handles it.
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                File file = new File(dir, pkgName);
                // An existing file is left as it is, so a later call with a different uuid or
                // platform does not change its contents.
                if (file.exists()) {
                    DebugLog.log(TAG, "保存uuid文件已存在,不做任何处理");
                    return;
                }
                fos = new FileOutputStream(file);
                for (int i = 0; i < item.length; i++) {
                    // Joins the items with "#" and no trailing separator; for example,
                    // {"uuid:u1","platform:p"} becomes "uuid:u1#platform:p".
                    sb.append(i == item.length - 1 ? item[i] : item[i] + "#");

                }
                // Encoded as UTF-8. Any exception from opening or writing is caught and printed,
                // not rethrown.
                fos.write(sb.toString().getBytes("UTF-8"));
                fos.flush();
                DebugLog.log(TAG, "成功保存UUID和Platform到", file.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released after a write error too; a failure
                // to close is only printed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exclose) {
                        exclose.printStackTrace();
                    }
                }
            }

        } else
            DebugLog.log(TAG, "SD卡不存在");

    }

    public static void setChannelKey(Context context) {
        BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
        // Stores the fixed AppConstants.param_mkey_phone value, rewritten on every
        // setUuidAndPlatform call.
        sp.putStringValue("channel_key", AppConstants.param_mkey_phone);
    }
}
