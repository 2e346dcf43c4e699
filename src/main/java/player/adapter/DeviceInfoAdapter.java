/*
 * Supplies the player SDK with device and app identity values, mostly by forwarding each call to
 * QyContext, QyContextUtils or static fields of PlayerAppInfo. getDfp asks the fingerprint module
 * for the device fingerprint and picks the host-process route or the local route by whether the
 * current process is a plugin process. The Wi-Fi lookup builds a key from the connected network's
 * SSID and BSSID and passes it to SecureStrings.decrypt. No state is kept in the instance, so
 * calls can come in any order.
 */
package player.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.util.PlayerAppInfo;
import com.velreren.baselib.utils.StringUtils2;
import privacy2.PrivacyApi;
import security2.SecureStrings;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class DeviceInfoAdapter implements IDeviceInfoAdapter {
    @Override
    public String getPlatform(Context context) {
        // The HD package always reports the fixed platform "GPad"; every other package gets
        // whatever QyContextUtils resolves.
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            return "GPad";
        }
        return QyContextUtils.getPlatform(context);

    }

    @Override
    public String getApkVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getIqid(Context context) {
        return QyContext.getIQID(context);
    }

    @Override
    public String getDeviceId(Context context) {
        // The Qiyi id is passed through StringUtils2.encode before it is returned, so callers
        // receive the encoded form.
        return StringUtils2.encode(QyContext.getQiyiId(context));
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getGrayVersion() {
        String grayVersion = null;
        // The initial null is overwritten straight away; the result is whatever the static
        // huiduVersion field holds at call time, which may itself be null.
        grayVersion = PlayerAppInfo.huiduVersion;
        return grayVersion;
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getMkey() {
        String mkey = "";
        mkey = PlayerAppInfo.appChannelKey;
        return mkey;
    }

    @Override
    public String getDfp(Context context) {
        Object fingerPrintInfo = null;
        // Request code 101 is sent with the player's global context, not the context argument.
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = PlayerGlobalStatus.playerGlobalContext;
        String mCurrentProcessName = QyContext.getCurrentProcessName(exBean.context);
        final String packageName = PlayerGlobalStatus.playerGlobalContext.getPackageName();
        // The process name and package name together decide the route: a plugin process asks the
        // host process's fingerprint module, any other process asks the local one.
        boolean isPluginProcess = QyContext.isPluginProcess(mCurrentProcessName, packageName);
        // 这里判断是否是插件进程
        if (isPluginProcess) {
            fingerPrintInfo = org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule()
                    .getDataFromHostProcessModule(exBean);
        } else {
            fingerPrintInfo = org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule()
                    .getDataFromModule(exBean);
        }
        // A null result stays null, but a non-String result would fail this cast with
        // ClassCastException.
        return (String) fingerPrintInfo;
    }

    @Override
    public String getMod() {
        // Lite mode gives "cn_s", otherwise "cn_t".
        return "cn_" + (PlayerAppInfo.isLiteMode() ? "s" : "t");
    }

    @Deprecated
    private String getWlanMacAddressWithCache(Context context) {
        String ssid = PrivacyApi.getSsid(context);
        String bssid = PrivacyApi.getBssid(context);
        if (!TextUtils.isEmpty(bssid)) {
            // Colons in the BSSID become 'Z', e.g. "aa:bb" turns into "aaZbb". An empty or null
            // BSSID becomes "", so the key ends with "@".
            bssid = bssid.replace(":", "Z");
        } else {
            bssid = "";
        }
        // The key has the form ssid + "@" + bssid; a null SSID is concatenated as the text "null".
        String keyId = ssid + "@" + bssid;
        return SecureStrings.decrypt(context, keyId);
    }

    @Override
    @Deprecated
    public String getWlanMacAddress(Context context) {
        return getWlanMacAddressWithCache(context);
    }

}
