package com.velreren.security.fingerprint.cache;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.entity.FingerPrintData;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import fingerprint.storage.FingerPrintSpHelper;

/**
 * The fingerprint stored on the device, twice: in the SDK's preferences and in a file of the app's
 * files folder (read when the preferences have none). Each copy keeps the value, its expiry and
 * freshness and when it was saved.
 */
public class LocalFingerPrintCacheHelper {
    private static final String TAG = "LocalFingerPrintCache--->";
    private static final String KEY_DFP = "DFP_FINGERPRINT";
    private static final String KEY_EXPIRE = "DFP_EXPIRE_TIME";
    private static final String KEY_TTL = "DFP_TTL";
    private static final String KEY_SAVE_TIME = "DFP_SAVE_TIME";
    private static final String FILE_NAME = "dfp_cache";

    private final Context mContext;

    public LocalFingerPrintCacheHelper(Context context) {
        mContext = context;
    }

    /** The stored value of key, null when there is none. */
    public String readSharedPreference(String key) {
        return FingerPrintSpHelper.get(mContext, key, null);
    }

    public void writeSharedPreference(String key, String value) {
        FingerPrintSpHelper.set(mContext, key, value);
    }

    /** The fingerprint in the preferences, null when none; throws when it is past its expiry. */
    public String readFingerPrintFromSP() throws FingerPrintExpiredException {
        String dfp = readSharedPreference(KEY_DFP);
        if (TextUtils.isEmpty(dfp)) {
            return null;
        }
        checkExpiry(parseLong(readSharedPreference(KEY_EXPIRE)));
        return dfp;
    }

    public void writeFingerPrintToSP(FingerPrintData data, long saveTime) {
        if (data == null) {
            return;
        }
        writeSharedPreference(KEY_DFP, data.getFingerPrint());
        writeSharedPreference(KEY_EXPIRE, String.valueOf(data.getExpireTime()));
        writeSharedPreference(KEY_TTL, String.valueOf(data.getTtl()));
        writeSharedPreference(KEY_SAVE_TIME, String.valueOf(saveTime));
    }

    /** The fingerprint in the cache file, null when none; throws when it is past its expiry. */
    public String readFingerPrintFromFile() throws FingerPrintExpiredException {
        JSONObject json = readFile();
        if (json == null || TextUtils.isEmpty(json.optString("dfp"))) {
            return null;
        }
        checkExpiry(json.optLong("expire"));
        return json.optString("dfp");
    }

    public void writeFingerPrintToFile(FingerPrintData data, long saveTime) {
        if (data == null || mContext == null) {
            return;
        }
        OutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put("dfp", data.getFingerPrint());
            json.put("expire", data.getExpireTime());
            json.put("ttl", data.getTtl());
            json.put("save", saveTime);
            out = new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME));
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
        } finally {
            close(out);
        }
    }

    /** When the stored fingerprint was saved (epoch milliseconds), 0 when unknown. */
    public long readSaveTime() {
        return parseLong(readSharedPreference(KEY_SAVE_TIME));
    }

    /** How long the stored fingerprint counts as fresh (milliseconds), 0 when unknown. */
    public long readTtl() {
        return parseLong(readSharedPreference(KEY_TTL));
    }

    private static void checkExpiry(long expireTime) throws FingerPrintExpiredException {
        if (expireTime > 0 && System.currentTimeMillis() > expireTime) {
            throw new FingerPrintExpiredException("fingerprint expired at " + expireTime);
        }
    }

    private JSONObject readFile() {
        if (mContext == null) {
            return null;
        }
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(bytes, 0, read, "UTF-8"));
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
