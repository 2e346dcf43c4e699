/*
 * Supplies device and client identifiers to the player by forwarding each request to static
 * context, device-id, platform, location and fingerprint helpers, so most methods are stateless
 * one-line delegations. Two lookups do more work: getMacAddress returns an identifier chosen from
 * the IMEI or a hashed Wi-Fi MAC, kept in a static field once found, and getWlanMacAddress builds
 * a string from the connected network's SSID and BSSID. The fingerprint value is fetched through
 * the module manager with a request bean.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

import java.util.Locale;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.DeviceId;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 设备相关信息
 */
public class DeviceInfoAdapter implements IDeviceInfoAdapter {

    private static final String TAG = "{" + "DeviceInfoAdapter" + "}";

    /**
     * Static cache for getCupUserId, shared by all instances; it is written only when a non-empty
     * id was found and is not cleared anywhere here.
     */
    private static String mCupUserid;

    @Override
    public String getIqid(Context context) {
        return DeviceId.getIQID(context);
    }

    @Override
    public String getBiqid(Context context) {
        return DeviceId.getBaseIQID(context);
    }

    @Override
    public String getAqyid(Context context) {
        return QyContext.getAQyId(context);
    }

    @Override
    public String getPlatform(Context context) {
        return PlatformUtil.getPlatFormType(context);
    }

    @Override
    public String getDeviceId(Context context) {
        // The id is passed through StringUtils.encoding, so callers get the encoded form rather
        // than the raw value.
        return StringUtils.encoding(QyContext.getQiyiId(context));
    }

    @Override
    public String getGrayVersion() {
        return "";
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getGPS(Context context) {

        return GpsLocByBaiduSDK.getInstance(context).getGPSLocationStr("DeviceInfoAdapter");

    }

    @Override
    public String getUniqid(Context context) {
        return QyContext.getEncodedMacAddress(context);
    }

    @Override
    public String getMacAddress(Context context) {
        // Despite the method name, this returns the IMEI-or-hashed-MAC identifier from
        // getCupUserId, not a raw MAC address.
        return getCupUserId(context);
    }

    @Override
    public String getIrSDKVersion() {
        return "";
    }

    /**
     * 优先使用IMEI，取不到时使用小写并去掉分隔符的MAC地址的MD5，结果会被缓存
     */
    private static String getCupUserId(Context context) {
        // Once resolved, later calls return the cached value without reading telephony or Wi-Fi
        // again.
        if (!StringUtils.isEmpty(mCupUserid)) {
            return mCupUserid;
        }

        String cpu_userid = QyContext.getIMEI(context);

        // An IMEI of "0" is treated like a missing one and triggers the Wi-Fi fallback.
        if (StringUtils.isEmpty(cpu_userid) || "0".equals(cpu_userid)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                String strMac = info.getMacAddress();
                if (!StringUtils.isEmpty(strMac)) {
                    // Lowercasing and stripping ':' and '-' normalise the MAC, so "AA:BB-CC" and
                    // "aa:bb:cc" both hash the same input "aabbcc".
                    strMac = strMac.toLowerCase(Locale.SIMPLIFIED_CHINESE);
                    if (!StringUtils.isEmpty(strMac)) {
                        strMac = strMac.replaceAll(":", "");
                        strMac = strMac.replaceAll("-", "");
                        cpu_userid = MD5Algorithm.md5(strMac);
                    } else {
                        cpu_userid = "0";
                    }
                }
            }
        }

        // Only non-empty results are cached: an IMEI of "0" with no usable MAC caches "0" itself,
        // and if nothing is found the previous field value, null on the first call, is returned.
        if (!StringUtils.isEmpty(cpu_userid)) {
            mCupUserid = cpu_userid;
        }

        return mCupUserid;
    }

    @Override
    public String getDfp(Context context) {
        // Builds a fingerprint request with action code 101 and the caller's context, then casts
        // the module's reply to String.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = context;
        return (String) ModuleManager.getInstance().getFingerPrintModule()
                .getDataFromModule(fingerPrintExBean);
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getApkVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getMod() {
        // Combines region and script, e.g. Taiwan mode with a non-CN language gives "tw_t" and
        // mainland mode with CN language gives "cn_s".
        return (QYContextUtil.isTaiwanMode() ? "tw_" : "cn_")
                + (QYContextUtil.isLangCN() ? "s" : "t");
    }

    @Override
    public String getMkey() {
        return QYContextUtil.param_mkey_phone;
    }

    @Override
    public String getQyidV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    @Override
    public String getOpenUdid(Context context) {
        return QyContext.getOpenUDID(context);
    }

    @Override
    public String getIdfv(Context context) {
        return QyContext.getIDFV(context);
    }

    /**
     * Checked first by the WLAN lookup; when it is non-empty its value is returned directly.
     */
    private static String sWlanMacAddressCache;

    @Override
    public String getWlanMacAddress(Context context) {
        return getWlanMacAddressWithCache(context);
    }

    private static String getWlanMacAddressWithCache(Context context) {
        if (!TextUtils.isEmpty(sWlanMacAddressCache)) {
            return sWlanMacAddressCache;
        }

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Without connection info the result is an empty string rather than a bare "@".
        if (info == null) {
            return "";
        }

        String ssid = info.getSSID();
        String bssid = info.getBSSID();
        if (!TextUtils.isEmpty(bssid)) {
            // Colons are replaced with 'Z', so a BSSID of 11:22:33 gives SSID@11Z22Z33; an empty
            // BSSID leaves just SSID@.
            bssid = bssid.replace(":", "Z");
        }

        String wlanMac = ssid + "@" + (TextUtils.isEmpty(bssid) ? "" : bssid);
        return wlanMac;

    }

}
