/*
 * Loads app settings once into a single PropertyStore and pushes several of them into other
 * components. The first static getter, or an explicit init call, runs init under a class lock.
 * init loads a plain asset in debug builds, then a DES-decrypted asset, then runs applyConfig and
 * logDebugProperties. Later loads replace earlier values for the same key, and both replace the
 * constructor's seeded defaults. Some getters fall back to manifest meta-data or package checks
 * when the files give nothing.
 */
package config2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;

import fileio.IoUtils;
import c40.ExceptionLog;
import util.flag.FlagStore;

public class QyProperties {
    private static final String TAG = "QYProperties";
    private PropertyStore props = new PropertyStore();
    /**
     * Resolved by applyClientType: the property value as read, or 0 to 3 from package detection;
     * isGpadType compares it with 1.
     */
    private static int clientType;

    /**
     * -1, which is also what a missing or non-numeric property reads as, detects from the package
     * in the order HD, PPS, Glay, else phone; 0 to 3 map to GPHONE, GPAD, GPLAY and PPS; any other
     * number gives OTHER but is still stored, e.g. 7 sets OTHER and stores 7.
     */
    private void applyClientType(Context context) {
        int tempClientType = getClientType();
        DebugLog.log(TAG, "qiyi.client.type:" + tempClientType);
        QyContextUtils.ClientType clientType = QyContextUtils.ClientType.OTHER;
        if (tempClientType == -1) {
            if (ApkInfoUtil.isQiyiHdPackage(context)) {
                clientType = QyContextUtils.ClientType.GPAD;
                tempClientType = 1;
            } else if (ApkInfoUtil.isPpsPackage(context)) {
                clientType = QyContextUtils.ClientType.PPS;
                tempClientType = 3;
            } else if (ApkInfoUtil.isGlayPackage(context)) {
                clientType = QyContextUtils.ClientType.GPLAY;
                tempClientType = 2;
            } else {
                clientType = QyContextUtils.ClientType.GPHONE;
                tempClientType = 0;
            }
        } else if (tempClientType != 0) {
            if (tempClientType != 1) {
                if (tempClientType != 2) {
                    if (tempClientType == 3) {
                        clientType = QyContextUtils.ClientType.PPS;
                    }
                } else {
                    clientType = QyContextUtils.ClientType.GPLAY;
                }
            } else {
                clientType = QyContextUtils.ClientType.GPAD;
            }
        } else {
            clientType = QyContextUtils.ClientType.GPHONE;
        }
        QyContextUtils.setClientType(clientType);
        QyProperties.clientType = tempClientType;
        FlagStore.setValue(tempClientType);
    }

    /**
     * Reads the volatile flag without the lock; init re-checks under the lock, so concurrent first
     * callers wait and the loads run once.
     */
    private static void ensureInitialized() {
        if (!sInited) {
            getInstance().init(QyContext.getAppContext());
        }
    }

    /**
     * Reads the stored property rather than the resolved static field, so it still returns -1 when
     * the property is absent even after detection chose a type.
     */
    public static int getClientType() {
        ensureInitialized();
        return getInstance().props.getInt("qiyi.client.type", -1);
    }

    public static QyProperties getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A missing asset throws IOException at open, which is printed and leaves the store unchanged.
     */
    private void loadDebugProperties(Context context) {
        if (!DebugLog.isDebug()) {
            return;
        }
        InputStream assetStream = null;

        try {
            assetStream = context.getAssets().open("qiyi.properties");
            props.load(assetStream);
            String log = "debug: properties normal load from qiyi.properties";
            DebugLog.log("BASELIB", TAG, log);
            DebugLog.logBaseLibCycle(TAG, log);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(assetStream);
        }
    }

    /**
     * Each caught error is reported and ends only this step; init then continues with whatever is
     * already in the store.
     */
    private void loadEncryptedProperties(Context context) {

        CipherInputStream binStream = null;
        try {
            Cipher cph = Cipher.getInstance("DES");
            Key key = makeDesKey("mbdtest_packing");
            cph.init(Cipher.DECRYPT_MODE, key);
            InputStream assetStream = context.getAssets().open("qiyi.properties.bin");
            binStream = new CipherInputStream(assetStream, cph);
            props.load(binStream);
            String log = "properties bin load from qiyi.properties.bin";
            DebugLog.log("BASELIB", TAG, log);
            DebugLog.logBaseLibCycle(TAG, log);
        } catch (NoSuchAlgorithmException // 不支持的解密算法
                | NoSuchPaddingException // 包填充
                | InvalidKeyException // 非法密钥
                | IOException e) {
            ExceptionLog.report(e);
        } catch (InternalError | AssertionError e) {
            ExceptionLog.report(e);
        } catch (NoSuchMethodError e) {
            ExceptionLog.report(e);
        } finally {
            IoUtils.closeQuietly(binStream);
        }
    }

    /**
     * Copies the first 8 bytes of the string in the default charset and pads a shorter input with
     * zeros, e.g. a 3-byte string gives its 3 bytes then 5 zero bytes; bytes past the eighth are
     * ignored.
     */
    private Key makeDesKey(String strKey) {
        byte[] keyBytes = strKey.getBytes();
        byte[] key = new byte[8];
        int i;
        for (i = 0; i < 8; i = i + 1) {
            if (i < keyBytes.length) {
                key[i] = keyBytes[i];
            } else {
                key[i] = (byte) 0;
            }
        }

        return new SecretKeySpec(key, "DES");
    }

    /**
     * An empty value set by a file is returned as empty, not as defVal.
     */
    public static String getProperty(String name, String defVal) {
        ensureInitialized();
        return getInstance().props.getStringOrDefault(name, defVal);
    }

    /**
     * Logs each key's current value, with empty text for any key that no file or seed set.
     */
    private void logDebugProperties(Context context) {
        if (DebugLog.isDebug()) {
            // Loading is already marked as in progress at this point, so these getProperty calls do
            // not run init again.
            String _qiyi_debug_ = getProperty("qiyi.debug", "");
            String _qos_on_ = getProperty("qiyi.qos", "");
            String _export_key_ = getProperty("qiyi.export.key", "");
            String _enable_ssl_ = getProperty("qiyi_ssl", "");
            String _enable_guide_ = getProperty("guide_on", "");
            String _show_notice_ = getProperty("qiyi.notice", "");
            String _notice_content_ = getProperty("qiyi.notice.cotent", "");
            String _gps_loc_value_ = getProperty("qiyi.gps.loc.value", "");
            String _huidu_version_ = getProperty("qiyi.huidu.version", "");
            String _client_type_ = getProperty("qiyi.client.type", "");
            String _oem_switch = getProperty("qiyi.oem.first.logo.switch", "");
            String _recommend_download_switch = getProperty("qiyi.recommend.download.switch", "");
            DebugLog.log(TAG, "qiyi.debug:" + _qiyi_debug_);
            DebugLog.log(TAG, "qiyi.qos:" + _qos_on_);
            DebugLog.log(TAG, "qiyi.export.key:" + _export_key_);
            DebugLog.log(TAG, "qiyi_ssl:" + _enable_ssl_);
            DebugLog.log(TAG, "guide_on:" + _enable_guide_);
            DebugLog.log(TAG, "qiyi.notice:" + _show_notice_);
            DebugLog.log(TAG, "qiyi.notice.cotent:" + _notice_content_);
            DebugLog.log(TAG, "qiyi.gps.loc.value:" + _gps_loc_value_);
            DebugLog.log(TAG, "qiyi.huidu.version:" + _huidu_version_);
            DebugLog.log(TAG, "qiyi.client.type:" + _client_type_);
            DebugLog.log(TAG, "qiyi.oem.first.logo.switch:" + _oem_switch);
            DebugLog.log(TAG, "qiyi.recommend.download.switch:" + _recommend_download_switch);
        }
    }

    /**
     * Runs inside init after both loads, so the values copied into AppConstants, shared
     * preferences and FlagStore come from the files; an empty huidu version leaves AppConstants
     * untouched.
     */
    private void applyConfig(Context context) {
        // 设置AppConstants.param_mkey_phone
        AppConstants.param_mkey_phone = getExportKey(context);

        SharedPreferencesFactory.set(context, "webview_ssl", isSslEnabled());

        // 设置汇读版本号
        String huiduVersion = getHuiduVersion(context);
        if (!TextUtils.isEmpty(huiduVersion)) {
            AppConstants.setHuiduVersion(huiduVersion);
        }

        // 设置appType
        applyClientType(context);

        // init gps setting
        initGpsSetting(context);
    }

    // 读取export key值方法
    public static String getExportKey(Context context) {
        ensureInitialized();

        // Falls back from the file property to the manifest meta-data entry of the same name, then
        // to a package-based default, so the result is never empty.
        String exportKey = getInstance().props.getPropertyOrDefault("qiyi.export.key", "");
        if (TextUtils.isEmpty(exportKey)) {
            try {
                // A NameNotFoundException is swallowed, leaving the key empty so the default below
                // applies.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    exportKey = ai.metaData.getString("qiyi.export.key", "");
                }
                String log = "getExportKey from metaData:" + exportKey;
                DebugLog.log("BASELIB", TAG, log);
                DebugLog.logBaseLibCycle(TAG, log);

            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            String displayTxt = "getExportKey from file:" + exportKey;
            DebugLog.log("BASELIB", TAG, displayTxt);
            DebugLog.logBaseLibCycle(TAG, displayTxt);
        }
        if (TextUtils.isEmpty(exportKey)) {
            exportKey = getDefaultExportKey(context);
            String displayTxt = "getExportKey from default:" + exportKey;
            DebugLog.log("BASELIB", TAG, displayTxt);
            DebugLog.logBaseLibCycle(TAG, displayTxt);
        }
        return exportKey;
    }

    private static String getDefaultExportKey(Context context) {
        // Checks PPS before Glay; any other package, including an HD one, gets the phone key.
        return ApkInfoUtil.isPpsPackage(context) ? "YOUR_PPS_EXPORT_KEY"
                : ApkInfoUtil.isGlayPackage(context) ? "YOUR_GPLAY_EXPORT_KEY"
                : "YOUR_GPHONE_EXPORT_KEY";

    }

    public static String getGpsLocation() {
        ensureInitialized();
        // The constructor seeds this key with "-1", so this returns "-1" unless a loaded file sets
        // it.
        return getInstance().props.getPropertyOrDefault("qiyi.gps.loc.value", "-1");
    }

    public static String getHuiduVersion(Context context) {
        ensureInitialized();

        // Same file-then-meta-data order as getExportKey but with no package default, so the
        // result may be empty; lookup failures, including runtime exceptions, are ignored.
        String huiduVersion = getInstance().props.getPropertyOrDefault("qiyi.huidu.version", "");
        if (TextUtils.isEmpty(huiduVersion)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    huiduVersion = ai.metaData.getString("qiyi.huidu.version", "");
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            } catch (RuntimeException e) {
            }
        }
        return huiduVersion;
    }

    public static boolean isGpadType() {
        ensureInitialized();
        // Uses the resolved static value, so an HD package detected without the property still
        // counts.
        return clientType == 1;
    }

    public static boolean isGuideOn() {
        ensureInitialized();
        // A missing or empty guide_on means true.
        return getInstance().props.getBoolean("guide_on", true);
    }

    public static boolean isSslEnabled() {
        ensureInitialized();
        return getInstance().props.getBoolean("qiyi_ssl", false);
    }

    /**
     * Set only at the end of a completed init and read without the lock, hence volatile.
     */
    private static volatile boolean sInited;
    /**
     * Guarded by the class lock and never cleared once set, so init's load steps run at most once
     * per process.
     */
    private static boolean sLoading;

    public void init(Context context) {
        // 多个模块同时调用 只需要执行一次
        synchronized (QyProperties.class) {
            if (sInited || sLoading) {
                DebugLog.v(TAG, "has initialed!");
                return;
            }
            // The loading flag is set before the load steps, so getters called during applyConfig
            // and logDebugProperties on this thread do not call init again.
            sLoading = true;

            // The load steps catch their own errors, so a missing asset still lets applyConfig run
            // with the seeded defaults.
            loadDebugProperties(context);
            loadEncryptedProperties(context);
            applyConfig(context);
            logDebugProperties(context);
            // Set last, so a thread that sees it true without the lock also sees the finished
            // store.
            sInited = true;
        }
    }

    private void initGpsSetting(Context context) {
        // Acts only while KEY_INIT_SETTING still reads "-1", its default when unset; writing "1"
        // makes every later run return here, so the GPS value is copied once.
        if (!"-1".equals(SharedPreferencesFactory.get(context, "KEY_INIT_SETTING", "-1"))) {
            return;
        }
        SharedPreferencesFactory.set(context, "KEY_INIT_SETTING", "1");
        SharedPreferencesFactory.set(context, "KEY_SETTING_GPS_LOC_OFF", getGpsLocation());
    }

    private static final class Holder {
        /**
         * The JVM initializes Holder on the first getInstance call, creating the single instance
         * lazily without explicit locking.
         */
        private static final QyProperties INSTANCE = new QyProperties();
    }

    private QyProperties() {

        // Seeded before any load; a loaded file replaces any of these keys it defines.
        props.setValue("qiyi.debug", "false");
        props.setValue("qiyi.qos", "false");
        props.setValue("qiyi.gps.loc.value", "-1");
        props.setValue("qiyi.oem.first.logo.switch", "false");
    }
}
