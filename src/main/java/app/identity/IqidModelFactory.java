/*
 * Builds an IqidModel snapshot of device, app and identifier values. initSdks passes the context
 * to DeviceUtil2.init and then calls PrivacyApi.clearPrivacyData. createIqidModel makes a new
 * model on each call and fills it from android.os.Build constants, the context's package name and
 * static lookups in helper classes, then returns it. The two methods share no state inside this
 * class.
 */
package app.identity;

import android.content.Context;
import android.os.Build;

import appcontext.AppContextUtil;

import devicedata.DeviceInfo;
import devicedata.DeviceUtil2;

import beltera.util.ID_IQID;
import beltera.util.SystemInfo;

import beltera.util.AppVersionUtil;

import org.velreren.video.util.oaid.OaidManager2;
import org.velreren.speaker.util.DeviceLevelUtils;

import org.velreren.video.v2.bean.IqidModel;

import privacy2.PrivacyApi;

public class IqidModelFactory {
    public static void initSdks(Context context){
        DeviceUtil2.init(context);
        PrivacyApi.clearPrivacyData(context);
    }

    public static IqidModel createIqidModel(Context ctx) {
        // A new model is built on every call, and nothing is cached between calls here, so each
        // call repeats every lookup below.
        IqidModel model = new IqidModel();
        model.deviceId = DeviceUtil2.getDeviceId(ctx);
        model.platformId = AppContextUtil.getPlatformId(ctx);
        model.iqid = ID_IQID.getIqid(ctx);
        model.cachedIqid = ID_IQID.getCachedIqid(ctx);
        model.localIqid = ID_IQID.getLocalIqid(ctx);
        // The IMEI and MAC fields, and the serial and IMSI fields further down, are set to empty
        // strings rather than read from the device.
        model.imei = "";
        model.mac = "";
        // Build fields are static values from the running system image, so they are the same on
        // every call within one boot.
        model.product = Build.PRODUCT;
        model.display = Build.DISPLAY;
        model.screenResolution = SystemInfo.getScreenResolution(ctx);
        model.serial = "";
        model.board = Build.BOARD;
        model.cpuAbi = SystemInfo.getSupportedAbis();
        model.brand = Build.BRAND;
        model.totalMemory = SystemInfo.getTotalMemory(ctx);
        model.manufacturer = Build.MANUFACTURER;
        model.cpuCount = DeviceLevelUtils.getCpuCoreCount();
        model.totalStorage = SystemInfo.getTotalStorage(ctx);
        model.kernelVersion = SystemInfo.getKernelVersion();
        model.bootTime = SystemInfo.getBootTime();
        model.osVersion = DeviceInfo.getOsVersion();
        model.imsi = "";
        model.androidId = DeviceInfo.getAndroidId(ctx);
        model.sdkVersion = ID_IQID.getSdkVersion();
        // The package name comes from the passed context, so it names the app that owns that
        // context.
        model.packageName = ctx.getPackageName();
        model.appVersion = AppVersionUtil.getVersionName(ctx);
        model.oaid = OaidManager2.getOaid(ctx);
        model.networkType = DeviceInfo.getNetworkType(ctx);
        model.carrier = DeviceInfo.getCarrier(ctx);
        model.channelId = AppContextUtil.getChannelId(ctx);
        return model;
    }
}
