/*
 * Supplies the device's OAID to callers and packs it with device and app facts into a request
 * parameter map. getOaid checks the privacy license and the disable switch, then fetchOaid returns
 * the id held in memory, else one from the persistent cache, and fetches anew only when
 * shouldFetch allows. On the main thread the fetch runs on an executor and the caller gets an
 * empty string. Each fetch goes through one lazily created OaidManager: outside the plugin1
 * process it is asked to obtain the id, while in plugin1 or with enableFetch off only what its
 * loaded SDK already holds is read. cachedInfo is shared by all these paths, and checkSwitcher
 * runs before disableOaidSdk is read.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.identity.CertificateUrlBuilder;

import beltera.util.AppVersionUtil;
import beltera.util.DeviceInfo;
import beltera.util.ExecutorUtil;

import devicedata.DeviceUtil2;

import privacy2.PrivacyApi;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class OaidManager2 {
    /**
     * Shared provider, created by getProvider on first use and reused afterwards; refetchOaid does
     * nothing until it exists.
     */
    private static volatile OaidManager cachedProvider;
    /**
     * Last known id; a non-empty oaid here short-circuits fetchOaid and fetchOaidSync, and new
     * results are merged into it with update rather than replacing the object.
     */
    private static volatile OaidInfo cachedInfo;
    private static volatile boolean fetching;
    //flag to load library
    private static volatile boolean libraryLoaded;
    /**
     * Last InitSdk code stored by OaidSdkListener.getIds; stays -1 until the first init call, and
     * buildParams reports it.
     */
    private static int sdkStatus = -1;
    private static volatile boolean supportRequestPermission;
    private static volatile OaidSdkListener sdkListener;
    /**
     * Brands compared exactly against Build.BRAND upper-cased; a match makes checkSwitcher turn
     * the SDK off.
     */
    private static final List<String> unsupportedBrands = new ArrayList<>();

    static {
        unsupportedBrands.add("TABLEPC");
        unsupportedBrands.add("STA");
        unsupportedBrands.add("OCULUS");
    }

    /**
     * 构建OAID相关的参数表
     *
     * @param context:上下文
     */
    public static Map<String, String> buildParams(Context context, String key) {
        // oaid comes from getOaid, so it obeys the license and switch checks: on the main thread
        // with nothing cached it is an empty string while a background fetch starts. key is only
        // copied into diy_before_fetch.
        Map<String, String> params = new HashMap<>(13);
        params.put("u", DeviceInfo.getDeviceId(context));
        params.put("p1", "2_22_222");
        params.put("stime", System.currentTimeMillis() + "");
        params.put("model", Uri.encode(DeviceInfo.getDeviceModel()));
        params.put("osv", android.os.Build.VERSION.RELEASE);
        String oaid = getOaid(context);
        params.put("oaid", oaid);
        params.put("diy_before_fetch", key);
        params.put("diy_oaid_sdk_status", getSdkStatus() + "");
        params.put("diy_cert_md5", CertificateUrlBuilder.getCertCrc(context));
        params.put("sdkv", "4.0.5");
        params.put("diy_app_pkg", context.getPackageName());
        params.put("diy_factory", Build.MANUFACTURER);
        params.put("v", AppVersionUtil.getVersionName(context));
        return params;
    }

    /**
     * checkSwitcher only ever sets this to true, never back to false, so once a check trips it
     * stays on unless assigned elsewhere.
     */
    public static boolean disableOaidSdk = false;
    /**
     * 开关标志：
     * 由setForceFlag设置
     */
    private static boolean forceFlag = false;
    /**
     * 开关标志：
     * 是否允许SDK获取设备标识
     */
    public static boolean enableFetch = true;

    public static void checkSwitcher() {
        int SDKInt = Build.VERSION.SDK_INT;
        // API levels 24 and 25 are excluded from SDK use.
        if (SDKInt >= 24 && SDKInt <= 25) {
            disableOaidSdk = true;
        }
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && unsupportedBrands.contains(brand.toUpperCase())) {
            disableOaidSdk = true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "checkOaidSwitcher, "
                    + "DISABLE_OAID_SDK=" + disableOaidSdk, " sdkInt=" + SDKInt + " brand=" + brand);
        }
    }

    /**
     * Synchronized on the class like getOaid and fetchOaidSync, so concurrent callers run one at a
     * time.
     */
    public synchronized static String fetchOaid(Context context, String key) {
        checkSwitcher();
        //结果已经获取过,则直接返回
        if (cachedInfo != null && !TextUtils.isEmpty(cachedInfo.oaid)) {
            return cachedInfo.oaid;
        }
        //读取缓存的oaid
        OaidInfo info = OaidManager.loadCachedOaid(context);
        if (info != null && !TextUtils.isEmpty(info.oaid)) {
            //如果读取到缓存的oaid
            cachedInfo = info;
            // Example: a cached id read with key OaidUtil_Not_Early_Fetch is returned at once and
            // also refreshed (in the background on the main thread); with any other key the cached
            // id is returned without a refresh.
            if ("OaidUtil_Not_Early_Fetch".equals(key)) {
                fetchOaidInner(context, key);
            }
            return info.oaid;
        }
        // Nothing usable cached: a fetch starts only if the SDK is enabled and there is no record,
        // the device runs EMUI, or the record says it needs refresh; otherwise the caller gets an
        // empty string.
        if (!shouldFetch(context, info)) {
            return "";
        }
        return fetchOaidInner(context, key);
    }

    private static String fetchOaidInner(Context context, String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "fetchOaidInner#from:", key);
        }
        final Context appcontext = context;
        //如果当前线程为UI线程，则异步刷新oaid并返回空串
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    fetchOaidSync(appcontext);
                }
            });
            return "";
        }
        return fetchOaidSync(context);
    }

    public static synchronized String getOaid(Context context) {
        // The license gate comes first, so no switch check or fetch runs before it passes.
        if (!PrivacyApi.isLicensed()) {
            if (DebugLog.isDebug()) {
                DebugLog.e("QyContext_BELTERA_DeviceId", "getOaid NOT licensed");
            }
            return "";
        }
        checkSwitcher();
        if (disableOaidSdk) {
            if (DebugLog.isDebug()) {
                DebugLog.e("QyContext_BELTERA_DeviceId", "getOaid forbid");
            }
            return "";
        }
        return fetchOaid(context, "OaidUtil_Not_Early_Fetch");
    }

    private static String getOaidSync(Context context) {
        //获取并返回OAID，然后存储起来
        OaidManager provider = getProvider(context, false);
        try {
            // Creates the shared record on first use so it can be handed to the provider and then
            // updated in place.
            if (cachedInfo == null){
                cachedInfo = new OaidInfo();
            }
            OaidInfo oaidInfo = provider.obtainOaid(context, cachedInfo);
            cachedInfo.update(oaidInfo);
            return cachedInfo.oaid;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取OaidManager，保持OaidManager的单例
     */
    private synchronized static OaidManager getProvider(Context context, boolean initing) {
        // Only the first caller's initing decides whether init runs; later calls with initing true
        // get the existing provider without init.
        if (cachedProvider == null) {
            cachedProvider = new OaidManager(context);
            if (initing) {
                cachedProvider.init();
            }
        }
        return cachedProvider;
    }

    private static String readCachedOaid(Context context, boolean reset) {
        OaidManager provider = getProvider(context, true);
        // Reads only what an already loaded SDK holds; if none is loaded and reset is true,
        // OaidService is stopped.
        if (provider.isSdkLoaded()) {
            OaidInfo oaidInfo = provider.getOaidInfo();
            if (cachedInfo == null){
                cachedInfo = new OaidInfo();
            }
            cachedInfo.update(oaidInfo);
            return cachedInfo.oaid;
        } else if (reset) {
            stopOaidService(context);
        }
        return "";
    }

    public static int getSdkStatus() {
        return sdkStatus;
    }

    /** Whether the device's id service lets the app ask the user for the id, as its last answer said. */
    public static void setSupportRequestPermission(boolean support) {
        supportRequestPermission = support;
    }

    /** Keeps the listener of the last fetch reachable while the id service may still answer it. */
    public static void setSdkListener(OaidSdkListener listener) {
        sdkListener = listener;
    }

    /**
     * With enableFetch on, the plugin1 process reads the loaded SDK's result and stops the service
     * when none is loaded, while other processes ask the provider to obtain the id; with it off,
     * only the loaded result is read and the service is left running.
     */
    private synchronized static String fetchOaidSync(Context context) {
        //判断是否进入fetch状态，避免fetch流程重入
        if (fetching && cachedInfo != null && !TextUtils.isEmpty(cachedInfo.oaid)) {
            return cachedInfo.oaid;
        }
        fetching = true;
        if (enableFetch) {
            if (isPluginProcess(context)) {
                //如果在插件进程中，直接尝试读取已经缓存的oaid
                return readCachedOaid(context, true);
            } else {
                return getOaidSync(context);
            }
        } else {
            return readCachedOaid(context, false);
        }
    }

    public static void loadLibrary() {
        try {
            checkSwitcher();
            if (disableOaidSdk) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("QyContext_BELTERA_DeviceId", "loadLibrary forbid");
                }
                return;
            }
            // libraryLoaded limits the native load to once per process; a failed load throws
            // before the flag is set, is caught below, and a later call tries again.
            if (!libraryLoaded) {
                long time = System.currentTimeMillis();
                System.loadLibrary("msaoaidsec");
                long costtime = System.currentTimeMillis() - time;
                libraryLoaded = true;
                if(DebugLog.isDebug()) {
                    DebugLog.i("QyContext_BELTERA_DeviceId", "loadLibrary, cost_time=", costtime,
                            " thread:", Thread.currentThread(),
                            " stack:", Log.getStackTraceString(new Exception("oaid.loadLibrary")));
                }
            }
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }

    private static boolean isPluginProcess(Context context) {
        // The plugin process is recognised by its name being the package name plus ":plugin1".
        return TextUtils.equals(PrivacyApi.getProcessName(context), context.getPackageName() + ":plugin1");
    }

    /**
     * 立刻重新获取OAID
     */
    public synchronized static void refetchOaid(Context context) {
        if (cachedProvider != null) {
            if(DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "reFetchOaidNow " + Thread.currentThread());
            }
            // Resets the provider and stores -1 as the last fetch time before init runs again.
            cachedProvider.resetInitState();
            DeviceUtil2.setLastFetchTime(context, -1L);
            cachedProvider.init();
        }
    }

    protected static void setSdkStatus(int errocode) {
        sdkStatus = errocode;
    }

    public static void setForceFlag(boolean flag) {
        forceFlag = flag;
    }

    private static boolean shouldFetch(Context context, OaidInfo info) {
        if (disableOaidSdk) {
            return false;
        }
        if (info == null) {
            return true;
        }
        // On EMUI a cached record is always fetched again, whatever needsRefresh says.
        if (DeviceInfo.isHuaweiEmui()) {
            return true;
        }
        return info.needsRefresh(context);
    }

    private static void stopOaidService(Context context) {
        // setPackage limits the intent to this app's own package.
        Intent serviceIntent = new Intent(context, OaidService.class);
        serviceIntent.setPackage(context.getPackageName());
        context.stopService(serviceIntent);
    }
}
