/*
 * Builds the GET URL for the init-login request as one long query string. buildInitLoginUrl reads
 * the request fields, shared-preference values, build and device properties, and answers from the
 * passport, fingerprint and splash modules. It appends them as name=value pairs in a fixed order.
 * It hands the device identity fields to appendDeviceInfo and takes a build-date JSON from
 * getBuildDate, and the common parameters close the string. Within this class only the referrer
 * and the device name and type are encoded; every other value is appended as-is. The class keeps
 * no state, so its methods can be called in any order.
 */
package org.velreren.video.initlogin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils2;

import fusion.config.FusionSwitchData;

import app.lookup.PackageUtils;

import device.DeviceUtil2;

import io.ScreenUtils2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import common.ModuleHub;

public class InitLoginUrlBuilder {

    /**
     * 构建请求入口URL
     */
    public static String buildInitLoginUrl(Context context, InitLogin.InitRequestInfo requestInfo, boolean isHttps) {
        int initType = requestInfo.initType;
        String crashFlag = requestInfo.crashFlag;
        String arid = requestInfo.uploadArid;
        String sid = requestInfo.sid;
        String initSubType = requestInfo.initSubType;
        int startPage = requestInfo.startPage;
        String referrer = requestInfo.referrer;

        // The first-install flag defaults to true when absent, and the stored check time defaults
        // to 0. Together they decide init_first_ts below.
        boolean isFirstInit = SharedPreferencesFactory.get(context, "launch_first_install", true);
        long checkUpdateTime = SharedPreferencesFactory.get(context, "checkUpdateTime_its", 0L);
        // App language code is "1" by default and "2" when LanguageMode reports the alternate
        // language. If that check fails, debug builds rethrow the exception; other builds only
        // print it and keep "1".
        String il = "1";
        try {
            if (LanguageMode.isAltLanguage(context)) {
                il = "2";
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        String ptid = SharedPreferencesFactory.get(context, "key_iqiyi_push_uuid", "", "launch_sharePreference");
        long firstTs = PackageUtils.getFirstInstallTime(context);
        long firstUpgradeTs = PackageUtils.getLastUpdateTime(context);
        StringBuffer urlBuffer = new StringBuffer();

        // isHttps only picks the scheme; the host, path and parameters are the same either way.
        if (isHttps) {
            urlBuffer.append("https://iface2.iqiyi.com/control/3.0/init_login?");
        } else {
            urlBuffer.append("http://iface2.iqiyi.com/control/3.0/init_login?");
        }
        Integer integer = (Integer) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(122)
        );
        // The passport module may answer null, in which case usr_type is sent as -1.
        int dataFromModule = integer != null ? integer : -1;

        // Values are appended without encoding, so a null String such as arid or sid becomes the
        // text "null". init_crash falls back to "0" when the flag is empty. init_first_ts is empty
        // on a first install and otherwise carries the stored checkUpdateTime, for example 0 if it
        // was never saved.
        urlBuffer
                .append("app_vm=").append(il)
                .append("&").append("app_s").append("=").append(CommonMethodNew.getPublicKey(context))
                .append("&").append("usr_new").append("=").append(org.velreren.speaker.statistic.NewUserHelper.isNew(context))
                .append("&").append("usr_type").append("=").append(dataFromModule)
                .append("&").append("ir_id").append("=").append(arid)
                .append("&").append("ir_v").append("=").append("2.3.3")
                .append("&").append("init_crash").append("=").append(StringUtils2.defaultIfEmpty(crashFlag, "0"))
                .append("&").append("init_sid").append("=").append(sid)
                .append("&").append("init_type").append("=").append(initType)
                .append("&").append("init_first_ts").append("=").append(isFirstInit ? "" : checkUpdateTime)
                .append("&").append("push_id_qiyi").append("=").append(StringUtils2.defaultIfEmpty(ptid, ""))
                .append("&").append("dev_model").append("=").append(Build.MODEL)
                .append("&").append("dev_manufacturer").append("=").append(Build.MANUFACTURER)
                .append("&").append("scrn_size").append("=").append(ScreenUtils2.getScreenSize(QyContext.getAppContext()))
                .append("&").append("dev_break").append("=").append(DeviceUtil2.isRooted())
                .append("&").append("msg_ctl").append("=").append("2")
                .append("&").append("msg_t").append("=").append("2,3,4,5,6,7,8")
                .append("&").append("msg_s").append("=").append("0,5,9,12,15,25")
                .append("&").append("install_first_ts").append("=").append(firstTs)
                .append("&").append("up_ts").append("=").append(firstUpgradeTs)
                .append("&").append("spt_1080p").append("=").append(PridaViaManager.getInstance().getCodecSupport().support1080p(context))
                .append("&").append("spt_h265").append("=").append(PridaViaManager.getInstance().getCodecSupport().supportH265(context));


        urlBuffer.append("&init_sub_type=").append(initSubType);
        urlBuffer.append("&start_page=").append(startPage);
        urlBuffer.append("&push_sw=").append(1);
        // fkey and cpu_platform are always sent with empty values, so both keys are present but
        // blank.
        urlBuffer.append("&fkey=").append("");
        urlBuffer.append("&cpu_platform=").append("");
        urlBuffer.append("&android_api_level=").append(Build.VERSION.SDK_INT);
        urlBuffer.append("&qyidv2=").append(QyContext.getQiyiIdV2(QyContext.getAppContext()));
        urlBuffer.append("&oris=")
                .append(ModuleHub.getSplashScreenApi().getOrderItemId());
        // The referrer is the only request field passed through Uri.encode, so an & or = inside it
        // cannot split the query.
        urlBuffer.append("&referer=").append(Uri.encode(referrer));
        String abi = "2";
        urlBuffer.append("&abiFilter").append("=").append(abi);
        // identifying carries the same id that appendDeviceInfo later sends as device_id.
        urlBuffer.append("&identifying=").append(QyContext.getQiyiId(QyContext.getAppContext()));
        appendDeviceInfo(context, urlBuffer);


        urlBuffer.append("&").append("push_sdk").append("=").append("1");
        urlBuffer.append("&").append("dev_brand").append("=").append(Build.BRAND);

        // ext is a JSON object with a single build key taken from getBuildDate. If building it
        // throws JSONException, the whole ext pair is left out of the URL.
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("build", getBuildDate(context));
            urlBuffer.append("&").append("ext").append("=").append(extJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // home_interval is added only when the switch count is positive. The stored background
        // duration is sent as stored, and is empty if it was never saved.
        if (FusionSwitchData.getHomeIntervalTimes(QyContext.getAppContext()) > 0) {
            String backgroundDuration = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_background_duration", "");
            DebugLog.i("---abc", "热启动间隔 ", backgroundDuration);
            urlBuffer.append("&").append("home_interval").append("=").append(backgroundDuration);
        }
        // Common parameters are appended last, after every init-specific pair.
        CommonParamsBuilder.appendCommonParams(urlBuffer, context, 3);

        String initLoginUrl = urlBuffer.toString();
        DebugLog.log("initLogin", "https url: ", initLoginUrl);

        return initLoginUrl;
    }

    /**
     * 追加设备名称、设备类型、ptid 和 dfp 等参数
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    private static void appendDeviceInfo(Context context, StringBuffer urlBuffer) {
        // The fingerprint value (request 102) is fetched first. If the module returns null, the
        // final dfp pair carries the text "null".
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = context;
        String dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);

        String dev_model = Build.MODEL;
        String dev_name = null;

        // The device name comes from the Bluetooth adapter name. A missing manager or adapter, or
        // any exception while reading the name, leaves dev_name null.
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
            BluetoothAdapter mBluetoothAdapter = null;
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (mBluetoothAdapter != null) {
                dev_name = mBluetoothAdapter.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no usable Bluetooth name, device_name and device_type both carry Build.MODEL.
        if (TextUtils.isEmpty(dev_name)) {
            dev_name = dev_model;
        }

        // ptid stays "" if the passport lookup throws. A null answer from the module is not
        // caught, so it is appended as "null".
        String ptid = "";
        try {
            ptid = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                    PassportExBean.obtain(131));
        } catch (Throwable t) {
            DebugLog.log("InitLoginUrl---getPtid：", t.getMessage());
        }

        urlBuffer.append("&device_id=").append(QyContext.getQiyiId(QyContext.getAppContext()));
        // Name and model go through encodeParam because model and adapter names can contain spaces
        // and other characters not allowed raw in a query.
        urlBuffer.append("&device_name=").append(StringUtils2.encodeParam(dev_name));
        urlBuffer.append("&device_type=").append(StringUtils2.encodeParam(dev_model));

        urlBuffer.append("&ptid=").append(ptid);
        urlBuffer.append("&verifyPhone=1");

        urlBuffer.append("&dfp=").append(dfp);
    }

    /**
     * Returns a yyyyMMdd stamp made from the modification time of the classes.dex entry inside the
     * installed package file at sourceDir. Any failure is swallowed and the result stays empty.
     * Failures include the package lookup throwing, or a missing entry, where getEntry returns
     * null and getTime then throws. The zip file is closed through the finally block whether or
     * not reading succeeds.
     */
    public static String getBuildDate(Context context) {
        String buildDate = "";
        if (StringUtils2.isEmpty(buildDate)) {
            ZipFile zf = null;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                zf = new ZipFile(ai.sourceDir);
                ZipEntry ze = zf.getEntry("classes.dex");
                long time = ze.getTime();
                // SimpleDateFormat uses the device's default time zone, so the same entry time can
                // give a different day on devices in different zones.
                buildDate = new SimpleDateFormat("yyyyMMdd").format(new Date(time));
            } catch (Exception e) {
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (IOException e1) {
                    }
                }
            } finally {
                if (zf != null) {
                    try {
                        zf.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return buildDate;
    }
}
