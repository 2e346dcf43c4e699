/*
 * Central static configuration and entry point for an Android performance-monitoring agent.
 * Feature switches, sampling rates, report hosts and device and app identity strings live in
 * static fields; monitors and reporters read them through the static getters. A host app calls the
 * setters first, then init(Context) to capture the application context and device info, then
 * start(), which reads the switches once and starts the matching monitors. Many rate setters turn
 * a decimal string into a numerator/denominator pair through analysisDecimal, and some roll the
 * random sampling decision once at set time. Some setters keep no state here and forward straight
 * to xLeak, xglLeak or OLDebugMonitor.
 */
package com.velreren.qyapm.agent.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iqiyi.xglleak.xglLeak;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.monitor.FPSMonitor;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameMonitor;
import com.velreren.qyapm.agent.android.monitor.GLMemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.OLDebugMonitor;
import com.velreren.qyapm.agent.android.monitor.xLeakMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import xleak.lib.listener.LowMemoryListener;
import xleak.lib.xLeak;

/**
 * All members are static, so the whole process shares one configuration; values set before start()
 * decide which monitors it launches.
 */
public class QyApm {
    /**
     * Host-type keys for hostMap: setHost stores a custom host under one of these names and
     * getHost looks it up, falling back to defaultHost.
     */
    public final static String HOST_TYPE_BIZTRACE = "BizTrace";
    public final static String HOST_TYPE_PAGE_START = "PageStart";
    public final static String HOST_TYPE_NETWORKFLOW = "NetworkFlow";
    public final static String HOST_TYPE_FPS = "FpsTrace";
    public final static String HOST_TYPE_MEMLEAK = "MemLeak";
    public final static String HOST_TYPE_FFC = "FfcTrace";
    public final static String HOST_TYPE_FEEDBACK = "Feedback";
    public final static String HOST_TYPE_HTTP = "Http";
    public final static String HOST_TYPE_REMOTE_DBG = "RemoteDbg";

    private static final String TAG = "QyApm";

    /**
     * Fallback returned by getHost for any host type with no entry in hostMap.
     */
    private static final String defaultHost = "apm-host.example";

    /**
     * Application context stored by init and cleared by uninit; start() passes it to
     * OLDebugMonitor.start, so init must run first for that monitor to get a non-null context.
     */
    private static Context context;
    /**
     * When null, getNetworkType answers "-999" instead of asking the host app.
     */
    private static IGetNetworkTypeCallback netWorkTypeCallback;
    /**
     * When true, start() launches every monitor whatever the individual switches and the master
     * switch say.
     */
    private static boolean debug;
    // 主开关，默认开启
    private static boolean qyapmSwitch = true;
    // ui 采样率开关，默认关闭
    private static boolean UIMonitorSwitch;
    // ui 采样比率，默认100/100
    private static int UIMonitorSamplingRate = 100;
    /**
     * Denominator paired with UIMonitorSamplingRate: the sampled share is rate/base, 100/100 by
     * default; setUIMonitorSamplingRate overwrites both together.
     */
    private static int UIMonitorSamplingRateBase = 100;
    // fps 开关
    private static boolean fpsMonitorSwitch = false;
    // fps 采集采样率，默认1/10000
    private static int fpsMonitorUserSamplingRate = 1;
    /**
     * Denominator for fpsMonitorUserSamplingRate, giving the default 1/10000 collection share.
     */
    private static int fpsMonitorUserSamplingRateBase = 10000;
    // fps 上报采样率，默认1/100
    private static int fpsMonitorPostSamplingRate = 1;
    /**
     * Denominator for fpsMonitorPostSamplingRate, giving the default 1/100 report share.
     */
    private static int fpsMonitorPostSamplingRateBase = 100;
    // 卡顿帧开关
    private static boolean frozenFrameMonitorSwitch = false;
    // 卡顿帧采集采样率，默认1/10000
    private static int frozenFrameMonitorUserSamplingRate = 1;
    /**
     * Denominator for frozenFrameMonitorUserSamplingRate, default 1/10000.
     */
    private static int frozenFrameMonitorUserSamplingRateBase = 10000;
    // 卡顿帧界定标准
    private static int frozenFrameGap = 700;    //超过700ms则为卡顿
    // 卡顿帧发送的间隔
    private static long frozenFramePostGap = 600000L;//单位ms，10分钟大约发送一条
    // 内存开关， 默认关闭
    private static boolean memMonitorSwitch = false;
    // GL内存开关， 默认关闭
    private static boolean glMemMonitorSwitch = false;
    // GL内存采样率
    private static String glMemMonitorSampleRate = "0.0";
    // 反馈开关，默认关闭
    private static boolean feedbackSwitch = false;
    // debug远程控制开关，默认关闭
    private static boolean oLDebugMonitorSwitch = false;
    // 消息通道push开关
    private static boolean apmPushSwitch = false;
    // 消息通道push token
    private static String apmPushToken = "YOUR_APM_PUSH_TOKEN";
    // 自定义host配置
    private static HashMap<String, String> hostMap = new HashMap<String, String>();

    // 开关，默认为false
    private static boolean bizTraceMonitorSwitch;
    // 采样率开关，默认为false，100%的数量上报，若为true，则是随机采样上报
    private static boolean bizTraceMonitorRateSwitch;
    // summary 日志开关
    private static boolean bizTraceSummarySwitch;
    // 空下载低采样率下报
    private static boolean bizTraceLowRateSwitch ;
    // 上报全部错误信息
    private static boolean bizTraceAllErrorSwitch ;
    /**
     * Filled by setBizTraceLowMap from a comma-separated string; entries are only added, never
     * removed.
     */
    private static HashSet<String> bizTraceLowMap = new HashSet<String>();

    // 请求链不连续上报最大时常,单位ms，默认10分钟
    private static long networkSummaryPartMaxDuration = 10 * 60 * 1000;
    // 请求链不连续上报错误连接数最大限制, 防止无限制串联,默认为1
    private static int networkSummaryPartLimitErrorCount = 1;

    // web网络采集采样率，默认关闭
    private static boolean webviewMonitorRateSwitch = false;

    /**
     * Set and read through setAreaMode/getAreaMode; nothing else in this class uses it.
     */
    private static int areaMode;
    // 注册的产品线app id
    private static String appid = "";
    // 注册的产品线平台id
    private static String platform = "";
    private static String qiyiId = "";

    private static String qyidv2 = "";
    // 登陆的userId
    private static String loginUserId = "";
    // 注册的产品线渠道名
    private static String channel = "";
    // 操作系统版本
    private static String osVersion = "";
    // 品牌
    private static String brand = "";
    // 型号
    private static String uaModel = "";
    // App版本号
    private static  String appVersion = "";
    // 补丁版本号
    private static String patchVersion = "";
    private static String crpo = "0";
    // 插件名
    private static String pluginName = "";
    // 插件版本号
    private static  String pluginVersion = "";
    // 架构
    private static String arch = "";
    // CPU
    private static String cpu = "";
    // 内存
    private static String tmem = "";
    // 内存
    private static String tmemh = "";
    // 灰度key
    private static String graykey = "";
    // 包版本信息
    private static String bv = "";
    // 是否鸿蒙
    private static String ohos = "0";
    // 是否启动
    private static boolean started;
    // 进程名
    private static String processName;
    // 进Launcher Activity 标志
    private static boolean enterSplashFlag = false;
    // 网络监控开关,默认关闭
    private static boolean networkMonitorSwitch;
    // url黑名单
    private static List<String> networkMonitorBlackList = new CopyOnWriteArrayList<String>();


    // 采样率开关，默认为false
    private static boolean networkMonitorRateSwitch;
    // 采样率开关 V2版本，表示传入采样规则的时候，是否要解析比例， 默认为false，即不解析比例
    private static boolean networkMonitorSamplingV2Swith;
    // master类型网络图片下载开关，默认为打开
    private static boolean networkImageSwitch = true;
    // 直连流量分析上报
    private static boolean networkZalmeLio;

    /**
     * Scheme string, "https" or "http", chosen by setPingbackProtoHttps.
     */
    private static String pingbackProto = "https";
    private static boolean networkAdapterSwitch;
    private static boolean networkTCPSwitch;
    private static boolean networkFixedSRSwitch;
    /**
     * The only network switch in this group that starts out true.
     */
    private static boolean networkFailRecoverySwitch = true;
    // master 黑名单 hosts

    private static HashSet<String> networkMasterBlackMap = new HashSet<String>();
    //采样比例 需要解析
    private static int[] networkMonitorSamplingRateArr;

    /**
     * Callback that OLDebugMonitor receives through setApmTinkerCommandListener and hands JSON
     * push messages to.
     */
    public interface ApmTinkerCommandListener {
        void handleTinkerPushMessage(JSONObject obj);
    }

    /**
     * Callback that OLDebugMonitor receives through setApmDiagCommandListener for diagnostic push
     * messages.
     */
    public interface ApmDiagCommandListener {
        void handleDiagPushMessage(JSONObject obj);
    }

    /**
     * Listener for storage-scan push messages; it gets a StorageScanCallback to report the scan
     * result back.
     */
    public interface ApmStorageScanCommandListener {
        void handleStorageScanPushMessage(JSONObject obj, StorageScanCallback callback);
    }

    /**
     * Receives the storage-scan result as a single string.
     */
    public interface StorageScanCallback {
        void onStorageScanDone(String result);
    }

    /**
     * Listener for log-file requests: given a day count, and in the newer overload a token, it
     * returns a list of strings; the one-argument form is deprecated.
     */
    public interface ApmXlogCommandListener {
        @Deprecated
        ArrayList<String> handleXlogMessage(int day);
        ArrayList<String> handleXlogMessage(int day, String token);
    }

    /**
     * Supplied by the host app so the agent can read the current network type; see getNetworkType.
     */
    public interface IGetNetworkTypeCallback {
        public String getNetworkType();
    }

    // 添加额外上报的参数
    private static HashMap<String, Object> bizTraceExtraData = new HashMap<String, Object>();
    /**
     * Adds or replaces one key in the shared extra-data map; a repeated key keeps only the last
     * value.
     */
    public static void addBiztraceExtraData(final String key, final Object value){
        if(bizTraceExtraData != null){
            bizTraceExtraData.put(key, value);
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later additions.
     */
    public static HashMap<String, Object> getBizTraceExtraData() {
        return bizTraceExtraData;
    }

    /**
     * Returns the live set built by setBizTraceLowMap.
     */
    public static HashSet<String> getBizTraceLowMap() {
        return bizTraceLowMap;
    }

    // 请求链不连续上报错误连接数最大限制, 防止无限制串联
    public static int getNetworkSummaryPartLimitErrorCount() {
        return networkSummaryPartLimitErrorCount;
    }

    // master 黑名单
    public static HashSet<String> getNetworkMasterBlackMap() {
        return networkMasterBlackMap;
    }
    public synchronized static void setNetworkMasterBlackMap(HashSet<String> masterBlackMap) {
        HashSet<String> tempMasterBlackMap = new HashSet<String>();
        if(null != masterBlackMap ) {
            Iterator<String> iterator =  masterBlackMap.iterator();
            while(iterator.hasNext()){
                String masterHost = iterator.next();
                if(masterHost.startsWith("http://")){
                    masterHost = masterHost.substring(masterHost.indexOf("://") + 3);
                    tempMasterBlackMap.add(masterHost);
                }else if(masterHost.startsWith("https://")){
                    masterHost = masterHost.substring(masterHost.indexOf("://") + 3);
                    tempMasterBlackMap.add(masterHost);
                }else{
                    tempMasterBlackMap.add(masterHost);
                }
            }
        }
        // A single reference assignment replaces the previous set; old entries are dropped, not
        // merged.
        networkMasterBlackMap = tempMasterBlackMap;
    }
    // 空下载低采样率下报
    public static boolean getBizTraceLowRateSwitch() {
        return bizTraceLowRateSwitch;
    }
    // 上报全部错误信息
    public static boolean isBizTraceAllErrorSwitch() {
        return bizTraceAllErrorSwitch;
    }

    /**
     * True between init and uninit; it marks initialization, not whether start() has run.
     */
    public static boolean isStarted() {
        return started;
    }
    /**
     * True once enterSplash has been called; nothing here resets it.
     */
    public static boolean hasEnterSplash(){
        return enterSplashFlag;
    }



    public static boolean isDebug() {
        return debug;
    }

    public static boolean isUIMonitorSwitch() {
        return UIMonitorSwitch;
    }

    public static int getUIMonitorSamplingRate() {
        return UIMonitorSamplingRate;
    }

    public static int getUIMonitorSamplingRateBase() {
        return UIMonitorSamplingRateBase;
    }

    public static boolean isFPSMonitorSwitch() {
        return fpsMonitorSwitch;
    }

    public static boolean isFrozenFrameMonitorSwitch() {
        return frozenFrameMonitorSwitch;
    }

    public static boolean isMemMonitorSwitch() {
        return memMonitorSwitch;
    }
    public static boolean isGLMemMonitorSwitch() {
        return glMemMonitorSwitch;
    }
    public static String getGlMemMonitorSampleRate() {
        return glMemMonitorSampleRate;
    }

    public static boolean isFeedbackSwitch() {
        return feedbackSwitch;
    }

    public static boolean isoLDebugMonitorSwitch() {
        return oLDebugMonitorSwitch;
    }

    public static boolean isApmPushSwitch() {
        return apmPushSwitch;
    }
    
    public static boolean isBizTraceMonitorSwitch() {
        return bizTraceMonitorSwitch;
    }
    
    public static boolean isBizTraceMonitorRateSwitch() {
        return bizTraceMonitorRateSwitch;
    }
    
    public static boolean isBizTraceSummarySwitch() {
        return bizTraceSummarySwitch;
    }

    /**
     * Two modes. In V2 mode with a parsed pair of at least two entries, every call rolls a new
     * random draw, so successive calls can disagree. Otherwise it returns the decision fixed when
     * the rate was set.
     */
    public static boolean isNetworkMonitorRateSwitch() {
        if (networkMonitorSamplingV2Swith && (networkMonitorSamplingRateArr != null)
                && (networkMonitorSamplingRateArr.length >= 2)) {
            // Numerator and denominator as produced by analysisDecimal, e.g. {25,100} for "0.25".
            int sampleNum = networkMonitorSamplingRateArr[0];
            int base = networkMonitorSamplingRateArr[1];
            // nextInt(base) yields 0..base-1, so the chance of true is sampleNum/base; with
            // {25,100} the values 0..24 pass, a 25% share.
            return new Random().nextInt(base) < sampleNum;
        } else {
            // Fixed decision from setNetworkMonitorSamplingRate, string or boolean form.
            return networkMonitorRateSwitch;
        }
    }

    /**
     * The value lives in xLeak, not in this class; setNetworkFlowMonitorSwitch writes it there.
     */
    public static boolean isNetworkFlowMonitorSwitch() {
        return xLeak.getNetworkFlowMonitorSwitch();
    }

    public static boolean isWebviewMonitorRateSwitch() {
        return webviewMonitorRateSwitch;
    }

    /**
     * Any host type without a custom entry, including an unknown one, resolves to defaultHost.
     */
    public static String getHost(String hos_type){
        String host = hostMap.get(hos_type);
        if (host == null) {
            host = defaultHost;
        }
        return host;
    }

    /**
     * Turns a decimal rate string into {sampleNum, base}, where base is 10 to the power of the
     * number of digits after the point. Examples: "0.25" gives {25,100}, "0.5" gives {5,10}, "2"
     * is clamped to 1 and gives {100,100}, "-1" gives {0,100}, and unparsable text such as "x"
     * gives {0,100} through the catch block. The array always has two entries, and base is never
     * zero.
     */
    public static int[] analysisDecimal(String input) {
        double samplingRate = 0.0D;
        int base = 100 , point = 0;
        int [] rate = new int[2];
        rate[0] = 0;
        rate[1] =100;
        try {
            samplingRate = Double.parseDouble(input) ;
            // Clamping keeps the result inside 0..1, so sampleNum never exceeds base.
            if(samplingRate > 1){
                samplingRate = 1.0D;
            }
            if(samplingRate < 0){
                samplingRate = 0.0D;
            }
            // Exactly 1 short-circuits to 100/100 without looking at the digits.
            if(samplingRate == 1){
                rate[0] = 100;
                rate[1] =100;
                return rate;
            }
            // Exactly 0 yields 0 out of 100, which callers treat as never sampled.
            if(samplingRate == 0){
                rate[0] = 0;
                rate[1] =base;
                return rate;
            }
		/* 得到小数点的位置*/
            point = input.indexOf(".");
		/* 得到小数点后的位数 */
            int bit = input.length() - point - 1;
            // With no digits after the point there is nothing to derive a base from, so it falls
            // back to 0 out of 100.
            if(bit <= 0) {
                rate[0] = 0;
                rate[1] =base;
                return rate;
            }
            // Base follows the written precision: three decimals such as "0.125" give base 1000
            // and sampleNum 125.
            base = (int) Math.pow(10, bit);
            rate[1] =base;
            // The cast truncates toward zero, so any fractional remainder from the multiplication
            // is dropped.
            int sampleNum = (int) (base * samplingRate);
		/* 算出采样数 */
            rate[0] = sampleNum;
            return rate;
        }catch (Exception e){
            // On a parse failure the result becomes 0 out of the current base, so callers disable
            // sampling instead of failing.
            rate[0] = 0;
            rate[1] =base;
        }
        return rate;
    }

    public static void setAreaMode(int area_mode) {
        areaMode = area_mode;
    }
    public static int getAreaMode(){return areaMode;}
    public static String getPingbackProto(){
        return pingbackProto;
    }
    /**
     * The stored name may be null; getProcessName turns that into an empty string for callers.
     */
    public static synchronized void setProcessName(String name) {processName = name;}
    public static synchronized String getProcessName() {
        if (processName == null)
            return "";
        else
            return processName;
    }
    /**
     * Identity setters like this one only store the value; reporters read it later through the
     * matching getter.
     */
    public static synchronized void setAppId(String id) {appid = id;}
    public static String getAppId(){return appid;}
    public static synchronized void setPlatform(String p) {QyApm.platform = p;}
    public static String getPlatform(){return  platform;}
    public static synchronized void setQiyiId(String id) {qiyiId = id;}
    public static String getQiyiId(){return qiyiId;}
    public static void setQyidv2(String id) {QyApm.qyidv2 = id;}
    public static String getQyidv2(){return  qyidv2;}
    public static synchronized void setLoginUserId(String id) {loginUserId = id;}
    public static String getLoginUserId(){return loginUserId;}
    public static synchronized void setChannel(String ch) {QyApm.channel = ch;}
    public static String getChannel(){return channel;}
    public static synchronized void setOsVersion(String os) {QyApm.osVersion = os;}
    public static String getOsVersion() {
        return osVersion;
    }
    public static synchronized void setBrand(String brand) {QyApm.brand = brand;}
    public static String getBrand() {
        return brand;
    }
    public static synchronized void setUaModel(String uaModel) {
        QyApm.uaModel = uaModel;
    }
    public static String getUaModel() {
        return uaModel;
    }
    public static synchronized void setAppVersion(String appVersion) {
        QyApm.appVersion = appVersion;
    }
    // App版本号
    public static String getAppVersion() {
        return appVersion;
    }
    public static synchronized void setPatchVersion(String patchVersion) {
        QyApm.patchVersion = patchVersion;
    }
    public static  String getPatchVersion() {
        return patchVersion;
    }

    public static synchronized void setCrpo(String crpo) {QyApm.crpo = crpo;}
    public static String getCrpo() {
        return crpo;
    }

    public static synchronized String getPluginName() {
        return pluginName;
    }
    public static synchronized void setPluginName(String plugin_name) {
        QyApm.pluginName = plugin_name;
    }

    // 插件版本号
    public static synchronized void setPluginVersion(String plugin_version) {
        QyApm.pluginVersion = plugin_version;
    }
    public static synchronized String getPluginVersion() {
        return pluginVersion;
    }

    public static synchronized void setArch(String arch) {
        QyApm.arch = arch;
    }
    public static String getArch() {
        return arch;
    }

    public static void setCpu(String cpu) {QyApm.cpu = cpu;}
    public static String getCpu() {
        return cpu;
    }
    public static void setTmem(String tmem) {QyApm.tmem = tmem;}
    public static String getTmem() {
        return tmem;
    }
    public static void setTmemh(String tmemh) {QyApm.tmemh = tmemh;}
    public static String getTmemh() {
        return tmemh;
    }
    public static void setGraykey(String graykey) {QyApm.graykey = graykey;}
    public static String getGraykey() {
        return graykey;
    }

    public static void setBv(String bv) {
        QyApm.bv = bv;
    }

    public static String getBv() {
        return bv;
    }

    /**
     * Delegates to the host-supplied callback on each call; "-999" marks that none was registered.
     */
    public static String getNetworkType() {
        if (netWorkTypeCallback != null) {
            return netWorkTypeCallback.getNetworkType();
        }
        return "-999";
    }

    // 鸿蒙 是否鸿蒙
    public static void setOhos(String ohos) {
        QyApm.ohos = ohos;
    }
    public static String getOhos() {
        return ohos;
    }
    /**
     * Stores numerator and base from analysisDecimal as a pair; bad text gives 0/100, turning UI
     * sampling off instead of keeping the old rate.
     */
    public static synchronized void setUIMonitorSamplingRate(String rate) {
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            UIMonitorSamplingRate = samplingRate[0];
            UIMonitorSamplingRateBase = samplingRate[1];
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Collection share for FPS, stored as a numerator/base pair, e.g. "0.001" gives 1/1000.
     */
    public static synchronized void setFPSMonitorUserSamplingRate(String rate) {
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            fpsMonitorUserSamplingRate = samplingRate[0];
            fpsMonitorUserSamplingRateBase = samplingRate[1];
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Report share for FPS, kept apart from the collection share; "0.01" gives 1/100.
     */
    public static synchronized void setFPSMonitorPostSamplingRate(String rate) {
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            fpsMonitorPostSamplingRate = samplingRate[0];
            fpsMonitorPostSamplingRateBase = samplingRate[1];
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static int getFPSMonitorUserSamplingRate() {
        return fpsMonitorUserSamplingRate;
    }
    public static int getFPSMonitorPostSamplingRateBase() {
        return fpsMonitorPostSamplingRateBase;
    }

    public static int getFPSMonitorUserSamplingRateBase() {
        return fpsMonitorUserSamplingRateBase;
    }

    public static int getFPSMonitorPostSamplingRate() {
        return fpsMonitorPostSamplingRate;
    }
    /**
     * Same parsing as the FPS rates; the pair replaces the default 1/10000.
     */
    public static synchronized void setFrozenFrameMonitorUserSamplingRate(String rate) {
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            frozenFrameMonitorUserSamplingRate = samplingRate[0];
            frozenFrameMonitorUserSamplingRateBase = samplingRate[1];
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public static int getFrozenFrameMonitorUserSamplingRate() {
        return frozenFrameMonitorUserSamplingRate;
    }
    public static int getFrozenFrameMonitorUserSamplingRateBase() {
        return frozenFrameMonitorUserSamplingRateBase;
    }
    /**
     * Threshold for calling a frame frozen; the field comment and the default 700 give it in
     * milliseconds.
     */
    public static synchronized void setFrozenFrameGap(int gap) {
        frozenFrameGap =gap;
    }
    public static int getFrozenFrameGap() {
        return frozenFrameGap;
    }
    /**
     * Interval between frozen-frame reports, in milliseconds; the default 600000 is ten minutes.
     */
    public static synchronized void setFrozenFramePostGap(long gap) {
        frozenFramePostGap =gap;
    }
    public static long getFrozenFramePostGap() {
        return frozenFramePostGap;
    }

    public static Context getContext() {
        return context;
    }

    public static void setGetNetworkTypeCallback(IGetNetworkTypeCallback callback) {
        netWorkTypeCallback = callback;
    }

    /**
     * Enabling debug also turns on Logger's log3 switch; turning debug off leaves that switch as
     * it was.
     */
    public static synchronized void setDebug(boolean isDebug) {
        debug = isDebug;
        if (debug) {
            Logger.setLog3Switch(true);
        }
    }

    /**
     * Master switch: when false, start() launches monitors only if debug is on.
     */
    public static synchronized void setQyapmSwitch(boolean qyapm){
        qyapmSwitch = qyapm;
    }

    public static boolean isQyapmSwitch() {
        return qyapmSwitch;
    }

    public static synchronized void setUIMonitorSwitch(boolean enable) {
        UIMonitorSwitch = enable;
    }

    public static synchronized void setFPSMonitorSwitch(boolean enable) {
        fpsMonitorSwitch = enable;
    }

    public static synchronized void setFrozenFrameMonitorSwitch(boolean enable) {
        frozenFrameMonitorSwitch = enable;
    }
    public static synchronized void setMemMonitorSwitch(boolean enable){memMonitorSwitch = enable;}
    public static synchronized void setFeedbackSwitch(boolean enable){ feedbackSwitch = enable;}
    public static synchronized void setoLDebugMonitorSwitch(boolean enable){ oLDebugMonitorSwitch = enable;}
    public static synchronized void setGLMemMonitorSwitch(boolean enable){ glMemMonitorSwitch = enable;}
    public static synchronized void setGLMemMonitorSampleRate(String sampleRate){ glMemMonitorSampleRate = sampleRate;}
    public static synchronized void setApmPushSwitch(boolean enable){ apmPushSwitch = enable;}
    public static synchronized void setApmPushToken(String token) { apmPushToken = token;}
    public static String getApmPushToken() {return apmPushToken;}
    
    
 // 原始日志日志开关
    public static void setBizTraceMonitorSwitch(boolean enable) { 
        bizTraceMonitorSwitch = enable;
    }
 // 采样率开关
    public static void setBizTraceMonitorRate(boolean sample) { 
        bizTraceMonitorRateSwitch = sample;
    }
 // 采样率开关，解析字符串数据
    public static void setBizTraceMonitorRate(String rate) {
        // Rolls the random decision once, here, so the whole process is either in or out of the
        // biz-trace sample until the rate is set again; a parse failure or exception leaves it
        // false.
        boolean sample = false;
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            int sampleNum = samplingRate[0];
            int base = samplingRate[1];
            // With "0.3" the pair is {3,10}, so nextInt(10) values 0..2 pass, a 30% chance.
            sample = new Random().nextInt(base) < sampleNum;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Assigned outside the try, so a failed parse still overwrites any earlier true with
        // false.
        bizTraceMonitorRateSwitch = sample;
    }
 // summary 日志开关
    public static void setBizTraceSummarySwitch(boolean enable) { 
        bizTraceSummarySwitch = enable;
    }
    
    //网关 解析字符串数据
    public static synchronized void setNetworkMonitorSamplingRate(String rate) {
        // Stores the parsed pair for V2 mode and also rolls a fixed decision for the non-V2 path
        // read by isNetworkMonitorRateSwitch.
        boolean sample = false;
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            int sampleNum = samplingRate[0];
            int base = samplingRate[1];
            // Kept so V2 mode can re-roll with the same pair on every isNetworkMonitorRateSwitch
            // call.
            networkMonitorSamplingRateArr = samplingRate;
            sample = new Random().nextInt(base) < sampleNum;
        }catch (Exception e){
            e.printStackTrace();
        }
        // If analysisDecimal gave 0/100, nextInt never returns below 0, so this becomes false.
        networkMonitorRateSwitch = sample;
    }
 //网关 手动传入采样率开关
    public static synchronized void setNetworkMonitorSamplingRate(boolean sample) {
        // Sets the fixed decision directly and leaves networkMonitorSamplingRateArr unchanged, so
        // V2 mode still uses the last parsed pair.
        networkMonitorRateSwitch = sample;
    }
    // 采样规则 传入V2版本采样率规则计算方法开关
    public static void setNetworkMonitorSamplingV2Swith(boolean swith) {
    	// Only takes effect in isNetworkMonitorRateSwitch, and only after a rate string has been
    	// parsed.
    	networkMonitorSamplingV2Swith = swith;
    }
    
    // 空下载低采样率下报，解析字符串数据
    public static void setBizTraceLowRateSwitch(String bizTraceLowRate) {
        // One random roll decides the low-rate reporting for the whole process; e.g. "0.05" passes
        // when nextInt(100) is below 5.
        boolean sample = false;
        try {
            int[] samplingRate = analysisDecimal(bizTraceLowRate) ;
            int sampleNum = samplingRate[0];
            int base = samplingRate[1];
            sample = new Random().nextInt(base) < sampleNum;
        }catch (Exception e){
            e.printStackTrace();
        }
        bizTraceLowRateSwitch = sample;
    }
    
    // 上报全部错误信息
    public static void setBizTraceAllErrorSwitch(boolean bizTraceAllErrorSwitch) {
        // Plain store; read back by isBizTraceAllErrorSwitch.
        QyApm.bizTraceAllErrorSwitch = bizTraceAllErrorSwitch;
    }

    /**
     * Splits on commas and adds each piece as written, untrimmed, to the existing set; "a,b" adds
     * "a" and "b", and a second call adds to them instead of replacing them.
     */
    public static void setBizTraceLowMap(String bizTraceLowGather){
       // Null or empty input leaves the set unchanged.
       if(bizTraceLowGather != null && !bizTraceLowGather.isEmpty()){
             String[] elements = bizTraceLowGather.split(",");
             if (elements.length > 0) {
                 QyApm.bizTraceLowMap.addAll(Arrays.asList(elements));
             }
       }
    }
    
    public static void setNetworkImageSwitch(boolean networkImageSwitch) {
        QyApm.networkImageSwitch = networkImageSwitch;
    }

    public static boolean isNetworkImageSwitch() {
        return networkImageSwitch;
    }

    /**
     * One random roll per call decides webview sampling for the process; bad input leaves it
     * false.
     */
    public static void setWebviewMonitorRateSwitch(String rate) {
        boolean sample = false;
        try {
            int[] samplingRate = analysisDecimal(rate) ;
            int sampleNum = samplingRate[0];
            int base = samplingRate[1];
            sample = new Random().nextInt(base) < sampleNum;
        }catch (Exception e){
            e.printStackTrace();
        }
        QyApm.webviewMonitorRateSwitch = sample;
    }

    /**
     * Replaces the URL blacklist with the trimmed, non-blank entries of the argument. A null or
     * empty argument returns early and keeps the current list.
     */
    public synchronized static void setNetworkMonitorBlackList(ArrayList<String> netWorkMonitorMap){
        if(null == netWorkMonitorMap || netWorkMonitorMap.size() == 0){
            return;
        }
        // Cleared before the new entries are gathered, so input whose entries are all blank leaves
        // the list empty.
        networkMonitorBlackList.clear();
        ArrayList<String> tmpList = new ArrayList<String>();
        // A null element throws inside trim and is skipped by the empty catch, along with
        // whitespace-only strings.
        for(String value : netWorkMonitorMap){
            try {
                String trimValue = value.trim();
                if(trimValue.length() > 0 ){
                    tmpList.add(trimValue);
                }
            }catch (Exception e){
            }

        }
        // One addAll call copies the copy-on-write array once instead of once per entry.
        if (!tmpList.isEmpty()) {
            networkMonitorBlackList.addAll(tmpList);
        }
    }

    /**
     * Returns the live copy-on-write list, so callers can iterate it while a setter replaces its
     * contents.
     */
    public static List<String> getNetworkMonitorBlackList(){
        return networkMonitorBlackList;
    }

    public synchronized static void setNetworkMonitorSwitch(boolean netWorkswitch) {
        networkMonitorSwitch = netWorkswitch;
    }

    public synchronized static void setNetworkZalmeLio(boolean netWorkZalmeLio) {
        networkZalmeLio = netWorkZalmeLio;
    }

    public static boolean isNetworkZalmeLio() {
        return networkZalmeLio;
    }

    public static boolean isNetworkMonitorSwitch() {
        return networkMonitorSwitch;
    }

    public static void setNetworkAdapterSwitch(boolean networkAdapterSwitch){
        QyApm.networkAdapterSwitch = networkAdapterSwitch;
    }

    public static boolean isNetworkAdapterSwitch(){
        return networkAdapterSwitch;
    }

    public static synchronized void setNetworkTCPSwitch(boolean networkTCPSwitch) {
        QyApm.networkTCPSwitch = networkTCPSwitch;
    }

    public static boolean isNetworkTCPSwitch() {
        return networkTCPSwitch;
    }

    public static void setNetworkFixedSRSwitch(boolean networkFixedSRSwitch) {
        QyApm.networkFixedSRSwitch = networkFixedSRSwitch;
    }

    public static boolean isNetworkFixedSRSwitch() {
        return networkFixedSRSwitch;
    }

    public static void setNetworkSummaryPartLimitErrorCount(int networkSummaryPartLimitErrorCount) {
        QyApm.networkSummaryPartLimitErrorCount = networkSummaryPartLimitErrorCount;
    }


    public static void setNetworkFailRecoverySwitch(boolean networkFailRecoverySwitch) {
        QyApm.networkFailRecoverySwitch = networkFailRecoverySwitch;
    }

    public static boolean isNetworkFailRecoverySwitch() {
        return networkFailRecoverySwitch;
    }

    /**
     * A later call with the same type replaces the earlier host.
     */
    public static synchronized void setHost(String hos_type, String host){
        hostMap.put(hos_type, host);
    }

    /**
     * Network type is pushed into xLeak; getNetworkType reads through the host callback instead,
     * not from this value.
     */
    public static void setNetworkType(String type){
        xLeak.setNetworkType(type);
    }

    /**
     * Picks the scheme string that getPingbackProto hands out.
     */
    public static void setPingbackProtoHttps(boolean useHttps){
        pingbackProto = useHttps ? "https" : "http";
    }

    /**
     * Delegates to OLDebugMonitor without checking any switch here.
     */
    public static void handleAntBiz(String host, String request, String success, String ant_type) {
        OLDebugMonitor.handleAntBiz(host, request, success, ant_type);
    }

    /**
     * Listener registration is held by OLDebugMonitor; this class keeps no reference.
     */
    public static void setApmDiagCommandListener(ApmDiagCommandListener listener) {
        OLDebugMonitor.setApmDiagCommandListener(listener);
    }

    public static void setApmTinkerCommandListener(ApmTinkerCommandListener listener) {
        OLDebugMonitor.setApmCommandListener(listener);
    }

    public static void setApmStorageScanCommandListener(ApmStorageScanCommandListener listener) {
        OLDebugMonitor.setApmStorageScanCommandListener(listener);
    }

    public static void setApmXlogCommandListener(ApmXlogCommandListener listener) {
        OLDebugMonitor.setApmXlogCommandListener(listener);
    }

    /** A monitor command that came over the instant-message channel: handed to the remote-debug channel. */
    public static void handleIMMessage(String message) {
        // Forwarded as raw text; parsing, if any, happens in OLDebugMonitor.
        OLDebugMonitor.handleIMMessage(message);
    }
    //内存监控延迟hook
    public static void setMemMonitorDelayHook(boolean enableDelayHook) {
        // Stored by xLeak; whether it matters depends on being set before xLeakMonitor starts in
        // start().
        xLeak.setDelayHook(enableDelayHook);
    }

    /**
     * Switch stored in xLeak; the threshold and listener below are configured there too.
     */
    public static void setLowMemoryMonitorSwitch(boolean enable) {
        xLeak.setLowMemoryMonitorSwitch(enable);
    }

    /**
     * The string is parsed as a float; if parsing fails the exception is swallowed and xLeak is
     * not called, so its previous threshold stays.
     */
    public static void setLowMemoryMonitorThreshold(String percent) {
        float threshold = 0.0F;
        try {
            threshold = Float.parseFloat(percent);
            xLeak.setLowMemoryMonitorThreshold(threshold);
        } catch (Exception e){}
    }

    /**
     * Listener passed straight to xLeak for low-memory events.
     */
    public static void setLowMemoryListener(LowMemoryListener listener) {
        xLeak.setLowMemoryListener(listener);
    }

    /**
     * The runtime OOM settings below all go straight to xLeak; only the threshold is parsed here.
     */
    public static void setRuntimeOOMMonitorSwitch(boolean enable) {
        xLeak.setRuntimeOOMMonitorSwitch(enable);
    }

    public static void setRuntimeOOMMonitorSampleRate(String rate) {
        xLeak.setRuntimeOOMMonitorSampleRate(rate);
    }

    /**
     * Float parse with the same failure rule: bad text leaves xLeak's current threshold untouched.
     */
    public static void setRuntimeOOMMonitorThreshold(String threshold) {
        float thres = 0.0F;
        try {
            thres = Float.parseFloat(threshold);
            xLeak.setRuntimeOOMMonitorThreshold(thres);
        } catch (Exception e){}
    }

    public static void setRuntimeOOMMonitorDumpBitmapData(boolean enable) {
        xLeak.setRuntimeOOMMonitorDumpBitmapData(enable);
    }

    /**
     * Native OOM switch, rate and threshold mirror the runtime OOM group and are stored in xLeak.
     */
    public static void setNativeOOMMonitorSwitch(boolean enable) {
        xLeak.setNativeOOMMonitorSwitch(enable);
    }

    public static void setNativeOOMMonitorSampleRate(String rate) {
        xLeak.setNativeOOMMonitorSampleRate(rate);
    }

    /**
     * Bad threshold text is ignored without touching xLeak.
     */
    public static void setNativeOOMMonitorThreshold(String threshold) {
        float thres = 0.0F;
        try {
            thres = Float.parseFloat(threshold);
            xLeak.setNativeOOMMonitorThreshold(thres);
        } catch (Exception e){}
    }

    public static void setNativeFdLeaksMonitorSwitch(boolean enable) {
        xLeak.setNativeFdLeaksMonitorSwitch(enable);
    }

    public static void setNativeFdLeaksMonitorSampleRate(String rate) {
        xLeak.setNativeFdLeaksMonitorSampleRate(rate);
    }

    /**
     * Parsed as an int, so "12.5" fails and leaves xLeak's threshold unchanged.
     */
    public static void setNativeFdLeaksMonitorThreshold(String threshold) {
        int thres = 0;
        try {
            thres = Integer.parseInt(threshold);
            xLeak.setNativeFdLeaksMonitorThreshold(thres);
        } catch (Exception e){}
    }

    public static void setNativeFdLeaksMonitorDumpJavaStack(boolean enable) {
        xLeak.setNativeFdLeaksMonitorDumpJavaStack(enable);
    }

    public static void setNativeMemLeaksMonitorSwitch(boolean enable) {
        xLeak.setNativeMemLeaksMonitorSwitch(enable);
    }

    public static void setNativeMemLeaksMonitorSampleRate(String sampleRate) {
        xLeak.setNativeMemLeaksMonitorSampleRate(sampleRate);
    }

    /**
     * The only setter here that goes to xglLeak; the string is handed on unparsed.
     */
    public static void setGLMemLeaksMonitorDoubleCheckTime(String doubleCheckTime) {
        xglLeak.setDoubleCheckTime(doubleCheckTime);
    }

    /**
     * Sampling settings for this group are handed on as raw strings, so validation, if any,
     * happens in xLeak.
     */
    public static void setNativeMemAsanMonitorSwitch(boolean enable) {
        xLeak.setNativeMemAsanMonitorSwitch(enable);
    }

    public static void setNativeMemAsanMonitorSampleRate(String sampleRate) {
        xLeak.setNativeMemAsanMonitorSampleRate(sampleRate);
    }

    public static void setNativeMemAsanMonitorAllocSampleRate(String allocSampleRate) {
        xLeak.setNativeMemAsanMonitorAllocSampleRate(allocSampleRate);
    }

    /**
     * This switch is read back through isNetworkFlowMonitorSwitch and counts in start() when
     * deciding to launch xLeakMonitor, so set it before start().
     */
    public static void setNetworkFlowMonitorSwitch(boolean enable) {
        xLeak.setNetworkFlowMonitorSwitch(enable);
    }

    public static void setNetworkFlowMonitorSampleRate(String sampleRate) {
        xLeak.setNetworkFlowMonitorSampleRate(sampleRate);
    }

    /**
     * Parsed as a long; bad text leaves xLeak's threshold unchanged.
     */
    public static void setNetworkFlowMonitorThreshold(String threshold) {
        long thres = 0L;
        try {
            thres = Long.parseLong(threshold);
            xLeak.setNetworkFlowMonitorThreshold(thres);
        } catch (Exception e){}
    }

    /**
     * Reads every switch once at call time, so setters must run before it; later switch changes do
     * not start or stop monitors. Debug mode forces each monitor on; otherwise both the master
     * switch and the monitor's own switch must be true.
     */
    public static synchronized void start() {
        Logger.d(TAG, "starting ...");
        // Each check is debug OR (master AND switch): with debug false, master true and FPS switch
        // false, FPSMonitor is not started.
        if (isDebug() || (isQyapmSwitch() && isFPSMonitorSwitch())) {
            FPSMonitor.start();
        }
        if (isDebug() || (isQyapmSwitch() && isFrozenFrameMonitorSwitch())) {
            FrozenFrameMonitor.start();
        }
        if (isDebug() || (isQyapmSwitch() && isoLDebugMonitorSwitch())) {
            OLDebugMonitor.start(context);
        }
        if (isDebug() || (isQyapmSwitch() && isApmPushSwitch())) {
            OLDebugMonitor.setPushSwitch(true);
        }
        // One xLeakMonitor serves both memory and network-flow monitoring, so either switch is
        // enough to start it.
        if (isDebug() || (isQyapmSwitch() && (isMemMonitorSwitch() || isNetworkFlowMonitorSwitch()))) {
            try {
                // Throwable is caught so a failure to start xLeakMonitor cannot stop the agent's
                // start; the failure is dropped without logging.
                xLeakMonitor.getInstance().start();
            } catch (Throwable e) {
            }
        }
        // The sample rate string is passed as stored, default "0.0", and start failures are
        // swallowed the same way.
        if (isDebug() || (isQyapmSwitch() && isGLMemMonitorSwitch())) {
            try {
                GLMemoryMonitor.getInstance().start(getGlMemMonitorSampleRate());
            } catch (Throwable e) {
            }
        }

        // The summary below only logs current values and changes nothing.
        Logger.i(TAG, String.format("debug: %d", isDebug() ? 1 : 0));
        Logger.i(TAG, String.format("ui: %d, ui_sr: %d/%d", isUIMonitorSwitch() ? 1 : 0, getUIMonitorSamplingRate(), getUIMonitorSamplingRateBase()));
        Logger.i(TAG, String.format("fps: %d, user_sr: %d/%d, post_sr: %d/%d",
                isFPSMonitorSwitch() ? 1 : 0, getFPSMonitorUserSamplingRate(), getFPSMonitorUserSamplingRateBase(),
                getFPSMonitorPostSamplingRate(), getFPSMonitorPostSamplingRateBase()));
        Logger.i(TAG, String.format("feedback: %d", isFeedbackSwitch() ? 1 : 0));
        Logger.i(TAG, String.format("mem: %d", isMemMonitorSwitch() ? 1 : 0));
        Logger.i(TAG, String.format("glmem: %d", isGLMemMonitorSwitch() ? 1 : 0));
        Logger.i(TAG, String.format("netflow: %d", isNetworkFlowMonitorSwitch() ? 1 : 0));
        // In V2 sampling mode this call rolls a new random draw, so the logged value is that one
        // draw.
        Logger.i(TAG, String.format("network: %d", isNetworkMonitorRateSwitch() ? 1 : 0));
    }

    /**
     * stop all monitor
     */
    public static synchronized void stop() {
        // Stops the FPS, frozen-frame and remote-debug monitors; xLeakMonitor and GLMemoryMonitor
        // are not touched here.
        FPSMonitor.stop();
        FrozenFrameMonitor.stop();
        OLDebugMonitor.stop();
    }

    /**
     * Clears the context and the started flag so a later init can run again; running monitors are
     * not stopped here.
     */
    public static synchronized void uninit() {
        context = null;
        started = false;
    }

    /**
     * One-time setup: a null context or an earlier init makes it return at once. It stores the
     * application context, fills OS, brand, model and app version, and flags HarmonyOS. started is
     * set last, so a failure before that point lets a later call try again.
     */
    public static synchronized void init(Context ctx){

        Logger.d(TAG, "init ..");

        // A null context returns before started is set, so init can be called again with a real
        // one.
        if (ctx == null) {
            return;
        }
        // Repeated calls are no-ops until uninit resets the flag.
        if (started) {
            return;
        }
        // Storing the application context, not the passed one, avoids holding a short-lived
        // component such as an Activity in a static field.
        QyApm.context = ctx.getApplicationContext();
        // These Build values overwrite anything set earlier through setOsVersion, setBrand or
        // setUaModel.
        osVersion = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        uaModel = Build.MODEL;

        try {
            // Reads versionName through the logging wrapper below; flags 0 asks for no extra
            // package data.
            PackageInfo pi = _lancet.com_velreren_video_speaker_aop_ApplicationPackageManager_getPackageInfo(context.getPackageManager(), context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the version empty instead of failing init.
            appVersion = "";
        }

        // 判读是否鸿蒙
        try {
            // If this class loads, the device is taken to be HarmonyOS and ohos becomes "1";
            // otherwise it stays "0".
            Class.forName("ohos.aafwk.ability.Ability");
            setOhos("1");
        } catch (ClassNotFoundException e) {
        }

        // Set only after all fields are filled, so isStarted never reports true for a half-done
        // init.
        started = true;
    }

    /**
     * Wrapper around PackageManager.getPackageInfo that logs each lookup before making it.
     */
    public static class _lancet {
        /**
         * Throws NameNotFoundException exactly as the wrapped call does, which init catches.
         */
        public static PackageInfo com_velreren_video_speaker_aop_ApplicationPackageManager_getPackageInfo(PackageManager packageManager, String packageName, int flags)
                throws PackageManager.NameNotFoundException {
            // The log line records package name, flags and the current process name.
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: "+ QyContext.getCurrentProcessName(QyContext.getAppContext()));
           // The result is returned unchanged from the platform call.
           return packageManager.getPackageInfo(packageName, flags);
        }
    }
    /**
     * Sets a one-way flag read by hasEnterSplash; nothing in this class clears it.
     */
    public static  void enterSplash(){
        enterSplashFlag = true;
    }
}
