/*
 * Holds the app's configuration in a singleton Configuration that starts with built-in defaults
 * and is then overlaid by init from assets. init first reads the plain properties file when
 * DebugLog already reports debug mode, then the DES-encrypted bin file, so a key present in both
 * ends up with the bin value. After loading, it pushes the debug flag into DebugLog, the export
 * key into AppConstants and the SSL flag into SharedPreferences, and on the first run it also
 * copies two setting values. The static getters read whatever the singleton holds at call time, so
 * before init they return the constructor defaults. Client mode is separate static state, set
 * through setClientMode.
 */
package org.velreren.context.property;

import android.content.Context;
import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

public class QYProperties {
	private static final String TAG = "QYProperties";
	
    /**
     * Resolved from URLConstants when the class loads, then used as the default for the json and
     * hessian host keys.
     */
    private static final String DEFAULT_JSON_IP = URLConstants.getIfaceHost();
    private static final String DEFAULT_HESSIAN_IP = URLConstants.getIface2Host();
    
    private static final String assetsDir= "file:///android_asset/";
	/**
	 * Defaults to 0, so before setClientMode runs, isClientPhone is true and the pad and Gplay
	 * checks are false.
	 */
	private static int clientMode ;
    
    private static final String qiyi_phone_charge_by_sms = "phone.charge.by.sms";
    private static final String qiyi_phone_register_by_sms = "phone.register.by.sms";
    private static final String qiyi_phone_baidu_channel = "phone.baidu.channel";
    private static final String qiyi_json_ip = "qiyi.json.ip";
    private static final String qiyi_hessian_ip = "qiyi.hessian.ip";
    private static final String qiyi_debug = "qiyi.debug";
    private static final String qiyi_qos = "qiyi.qos";
    private static final String qiyi_notice = "qiyi.notice";
    private static final String qiyi_notice_cotent = "qiyi.notice.cotent";
    private static final String qiyi_exprot_key = "qiyi.export.key";
    private static final String qiyi_export_channel_ad_switch = "qiyi.export.channel.ad.switch";
    private static final String qiyi_client_type_switch = "qiyi.client.type.switch";
    private static final String qiyi_oem_first_logo_switch = "qiyi.oem.first.logo.switch";
    private static final String qiyi_export_channel_ad_pps_game_switch = "qiyi.export.channel.ad.ppsgame.switch";
    private static final String qiyi_ad_channel = "qiyi.ad.channel";
    private static final String qiyi_push_msg_value = "qiyi.push.msg.value";
    private static final String qiyi_embedded_channel_id = "qiyi.embedded.channel.id";
    private static final String qiyi_gps_loc_vlaue = "qiyi.gps.loc.value";
    private static final String qiyi_need_show_invisible_channel = "qiyi.need.show.invisible.channel";
    private static final String qiyi_floating_show_value= "qiyi.floating.show.value";
    private static final String qiyi_recommend_download_switch = "qiyi.recommend.download.switch";
    private static final String guide_on = "guide_on";
    private static final String qiyi_ssl = "qiyi_ssl";

    /**
     * Default export key when no loaded file sets one; init copies the resulting value into
     * AppConstants.param_mkey_phone.
     */
    private static final String DEFAULT_CHANNEL_KEY = "YOUR_EXPORT_KEY";
    
    private static final String propertyFile = "qiyi.properties";
    private static final String propertyBinFile = "qiyi.properties.bin";

    public static String getBaseCoreVersionName() {
        // Comes from QyContext's client version, not from the loaded properties.
        return QyContext.getClientVersion(QyContext.sAppContext);
    }

    public static boolean showNotice() {
        // Only an integer value of exactly 1 turns the notice on; an absent or unparsable value
        // falls back to 0.
        return getInstance().mConfiguration.getInt(qiyi_notice, 0) == 1;
    }

    public static boolean getMyMainOemFirstLogoSwitch() {
        return getInstance().mConfiguration.getBoolean(qiyi_oem_first_logo_switch, false);
    }

    public static String getNoticeText() {
        return getInstance().mConfiguration.getString(qiyi_notice_cotent, "");
    }

    public static String getExportKey() {
        return getInstance().mConfiguration.getString(qiyi_exprot_key, DEFAULT_CHANNEL_KEY);
    }

    public static String getProperty(String key, String defaultValue) {
        return getInstance().mConfiguration.getProperty(key, defaultValue);
    }

    public static int getClientType() {
        // The fallback 3 matches the constructor default, so it only takes effect when a loaded
        // file sets an empty or unparsable value.
        return getInstance().mConfiguration.getInt(qiyi_client_type_switch, 3);
    }

    public static boolean showGuide() {
        // guide_on gets no default in the constructor, so a missing key means true here.
        return getInstance().mConfiguration.getBoolean(guide_on, true);
    }

    public static boolean getRecommendDownloadSwitch() {
        return getInstance().mConfiguration.getBoolean(qiyi_recommend_download_switch, true);
    }

    public static String getFloatingShowValue() {
        // Returned as a string; initSettingsIfNeed copies it unchanged into SharedPreferences.
        return getInstance().mConfiguration.getString(qiyi_floating_show_value, "-1");
    }

    public static String getGpsLocValue() {
        return getInstance().mConfiguration.getString(qiyi_gps_loc_vlaue, "-1");
    }

    public static boolean isDebug() {
        return getInstance().mConfiguration.getBoolean(qiyi_debug, false);
    }

    public static boolean isQosTest() {
        return getInstance().mConfiguration.getBoolean(qiyi_qos, false);
    }

    public static boolean needShowSSL() {
        return getInstance().mConfiguration.getBoolean(qiyi_ssl, false);
    }

    public static boolean isClientPad() {
        // Any mode other than 0, 1 or 2 makes all three type checks false, while isClientNotPad
        // stays true.
        return clientMode == 1;
    }

    public static boolean isClientGplay() {
        return clientMode == 2;
    }

    public static boolean isClientPhone() {
        return clientMode == 0;
    }

    public static boolean isClientNotPad() {
        return !isClientPad();
    }
    
    
    public static void setClientMode(int mode) {
    	clientMode = mode;
    	// The same mode is mirrored to the basecore QYProperties so both classes agree.
    	org.velreren.basecore.properties.QYProperties.setClientMode(mode);
    }

    public static QYProperties getInstance() {
        // The holder class is initialized on first access, which the JVM makes lazy and
        // thread-safe without explicit locking.
        return InnerHolder.sInstance;
    }

    private static final class InnerHolder {
        private static final QYProperties sInstance = new QYProperties();
    }

    private Configuration mConfiguration = new Configuration();

    private QYProperties() {
        // Every default is stored as a string so the typed getters can parse it; values loaded by
        // init replace these.
        mConfiguration.setProperty(qiyi_debug, "false");
        mConfiguration.setProperty(qiyi_qos, "false");
        mConfiguration.setProperty(qiyi_json_ip, DEFAULT_JSON_IP);
        mConfiguration.setProperty(qiyi_hessian_ip, DEFAULT_HESSIAN_IP);
        mConfiguration.setProperty(qiyi_exprot_key, DEFAULT_CHANNEL_KEY);
        mConfiguration.setProperty(qiyi_phone_baidu_channel, "Baidu Market");
        mConfiguration.setProperty(qiyi_export_channel_ad_switch, "true");
        mConfiguration.setProperty(qiyi_export_channel_ad_pps_game_switch, "true");
        mConfiguration.setProperty(qiyi_ad_channel, "qyad");
        mConfiguration.setProperty(qiyi_need_show_invisible_channel, "false");
        mConfiguration.setProperty(qiyi_embedded_channel_id, "1");
        mConfiguration.setProperty(qiyi_floating_show_value, "-1");
        mConfiguration.setProperty(qiyi_push_msg_value, "-1");
        mConfiguration.setProperty(qiyi_client_type_switch, "3");
        mConfiguration.setProperty(qiyi_gps_loc_vlaue, "-1");
        mConfiguration.setProperty(qiyi_phone_charge_by_sms, "true");
        mConfiguration.setProperty(qiyi_phone_register_by_sms, "true");
        mConfiguration.setProperty(qiyi_oem_first_logo_switch, "false");
    }
    
    // 初始化快捷设置项
    private void initSettingsIfNeed(Context context) {
        // "-1" is both the fallback read here and the marker for "not yet initialized"; any other
        // stored value skips the whole method.
        String init = SharedPreferencesFactory.get(context, "KEY_INIT_SETTING", "-1");
        // 快捷设置项已经初始化
        if (!"-1".equals(init)) {
            return;
        }

        // 首次初始化
        SharedPreferencesFactory.set(context, "KEY_INIT_SETTING", "1");

        // 显示开关
        String floatingValue = QYProperties.getFloatingShowValue();
        SharedPreferencesFactory.set(context, "KEY_SETTING_FLOATING_SHOW", floatingValue);

        // 定位开关
        String gpsLocValue = QYProperties.getGpsLocValue();
        SharedPreferencesFactory.set(context, "KEY_SETTING_GPS_LOC_OFF", gpsLocValue);
    }
    
    /**
     * <p>
     * 从assets读取配置：debug模式下先读取明文properties文件，再读取DES加密的bin文件
     * </p>
     * 
     * @param context
     *            Application context
     */
    public void init(@NonNull Context context) {
        // 如果不是debug模式,仅读取bin文件中相关key值.
        if(DebugLog.isDebug()){
            // This check runs before setIsDebug below, so the plain file is read only when debug
            // mode was already on before init.
            InputStream assetsInputStream = null;
            try {
                assetsInputStream = context.getResources().getAssets().open(propertyFile);
                // Configuration.load swallows its own errors, so this catch only sees failures
                // opening the asset, such as a missing file.
                mConfiguration.load(assetsInputStream);
                DebugLog.i(TAG, "debug: properties normal load from " + propertyFile);
            } catch (IOException e) {
            }finally {
                FileUtils.silentlyCloseCloseable(assetsInputStream);
            }
        }
        
        CipherInputStream cipherInputStream = null;
        try{    
            // The bare algorithm name leaves cipher mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("DES");
            Key sks = getKey("mbdtest_packing");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            InputStream assetsInputStream=context.getResources().getAssets().open(propertyBinFile);
            cipherInputStream=new CipherInputStream(assetsInputStream, cipher);
            // Any failure in this block is swallowed, leaving the defaults and any plain-file
            // values in place.
            mConfiguration.load(cipherInputStream);
            DebugLog.i(TAG, "properties bin load from " + propertyBinFile);
        } catch (Throwable e) {
            
        }finally {
            // Closing the cipher stream also closes the asset stream it wraps.
            FileUtils.silentlyCloseCloseable(cipherInputStream);
        }
        
        // qiyi.debug defaults to "false", so debug logging is off after init unless a loaded file
        // sets it to true.
        DebugLog.setIsDebug(isDebug());
        AppConstants.param_mkey_phone = getExportKey();
        // needShowSSL is written under "webview_ssl" on every init, overwriting the previous
        // value.
        SharedPreferencesFactory.set(context, "webview_ssl", needShowSSL());
        //设置快捷设置相关属性
        initSettingsIfNeed(context);
    }
    
    private Key getKey(String keyRule){
        // getBytes uses the platform default charset.
        byte[] in = keyRule.getBytes();
        byte[] out = new byte[8];
        // Copies at most 8 bytes: longer rules are cut to their first 8, and shorter ones leave
        // zero bytes at the end, so the 15-character rule passed by init keeps only its first 8
        // bytes.
        for (int j = 0; j < out.length && j < in.length; j++) {
            out[j] = in[j];
        }

        // DES takes an 8-byte key, and SecretKeySpec wraps the bytes as given without checking
        // parity bits.
        return new SecretKeySpec(out, "DES");
    }
}
