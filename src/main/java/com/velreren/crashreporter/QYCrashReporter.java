/*
 * Sets up a crash reporter singleton for this app and feeds it app-specific data. initCrashHandler
 * reads tuning values saved in the crash_reporter preference file, builds CrashReportParams, and
 * registers a callback that the reporter uses to ask for extra app data and to announce each
 * crash. The setters write new values into that same file, so most of them take effect only at the
 * next initCrashHandler call, and none store anything before initCrashHandler has set the context.
 * In a debug build, or when the stored disable flag is set, init stops early and every report
 * method that checks isXcrashOff does nothing. Crash-time data comes from system properties,
 * /proc/cpuinfo, native library versions and plugin state, and failures there are swallowed so a
 * report can still go out.
 */
package com.velreren.crashreporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.datastorage.DataStorageManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qystatistics.QyStatistics;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.loglibrary.upload.LogUploadUtil;
import com.velreren.qyapm.agent.android.monitor.MemoryMonitor;
import com.velreren.qylog.QYLog;
import com.velreren.xhook.XHook;
import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.core.CrashInfo;
import com.qualafen.crashreporter.core.block.BlockLoopMonitor;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.LooperPrinterManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.video.module.icommunication.ModuleManager;

public final class QYCrashReporter {
    public static final String TAG = "xcrash.QYCrashReporter";
    /**
     * Created lazily by getInstance; every public entry point works on this one object.
     */
    private static QYCrashReporter instance;
    private Context mContext;
    private String mProcessName;
    /**
     * These defaults hold only until getCrashPolicy replaces each one with the stored value under
     * its matching CrashConst key.
     */
    private   int mPolicy = 5;
    private int mMaxCount = 50;
    private int mLogSize = 200;
    private int mHost = 1;
    private int mAnrSwitch=0;
    /**
     * Set through setPaopaoActive; when true, onCrash tags a crash that is not from a plugin with
     * PAOPAO_PACKAGE.
     */
    private boolean mPaopaoActive=false;
    /**
     * Filled by updatePluginInfo at crash time; when the lookup returns null, the values from the
     * previous lookup stay in place.
     */
    private String mPluginPackageName="";
    private String mPluginVersion="";
    private String mPluginGrayVersion="";
    private int mBlockThresholdMills = 500;
    private int mBlockSwitch = 0;
    /**
     * Kept as a string and handed unchanged to the params builder and the block sampler settings.
     */
    private String mBlockSamplerRate = "0.0001";
    /**
     * Set only when initCrashHandler exits early; the report methods return at once while it is
     * true.
     */
    private boolean isXcrashOff = false;
    /**
     * Guards enableHooks so that hook setup is attempted at most once per process.
     */
    private boolean hookInited = false;
    private static final String PAOPAO_PACKAGE = "com.iqiyi.paopao";
    private static final String SP_XCRASH_DISABLE = "xcrash_disable";
    /**
     * 60 * 1024 = 61440 characters; getAppData keeps only the tail of a longer player log.
     */
    private static final int MAX_PLAYERLOG_SIZE = 60 * 1024;
    /**
     * initCrashHandler treats any value above zero as enabled, not just 1.
     */
    private int nativeOtherThreadFlag = 0; // 0关 1开
    private int nativeOtherThreadLimit = 1;
    /**
     * A '|'-separated list of Base64 entries, decoded in initCrashHandler; null or empty means no
     * whitelist is passed on.
     */
    private String nativeOtherThreadWl = null;

    /**
     * Keys in the SP_CRASH_REPORTER preference file; getCrashPolicy reads each of them back during
     * init.
     */
    public class CrashConst{
        public static final String KEY_REPORT_TYPE = "reportType";
        public static final String KEY_REPORT_LIMIT = "reportLimit";
        public static final String KEY_HOST = "host";
        public static final String KEY_LOG_SIZE = "logSize";
        public static final String KEY_ANR_SWITCH = "anrSwitch";
        public static final String KEY_BLOCK_SWITCH = "blockSwitch";
        public static final String KEY_BLOCK_SAMPLER_RATE = "blockSamplerRate";
        public static final String KEY_BLOCK_THRESHOLD = "blockThreshold";
        public static final String KEY_BIZ_ERROR_SAMPLE_RATE = "biz_error_sr";
        public static final String KEY_NATIVE_OTHER_THREAD_FLAG = "nOthThdFlag";
        public static final String KEY_NATIVE_OTHER_THREAD_LIMIT = "nOthThdLimit";
        public static final String KEY_NATIVE_OTHER_THREAD_WL = "nOthThdWlB64";
        public static final String SP_CRASH_REPORTER = "crash_reporter";
    }
    /**
     * One instance, so switchBlockSampler can unregister exactly the printer it registered
     * earlier.
     */
    private BlockLoopMonitor mBlockLoopMonitor = new BlockLoopMonitor();

    /**
     * The context stays null until initCrashHandler, and the methods that guard on it skip their
     * storage writes until then.
     */
    private QYCrashReporter() {
        this.mContext = null;
    }

    /**
     * Plain substring checks on the crash text; onCrash passes optString output, which is empty
     * rather than null when the key is missing.
     */
    private boolean isPaopaoCrash(String crashMsg) {
        return crashMsg.contains("com.iqiyi.paopao") || crashMsg.contains("com.iqiyi.starwall") || crashMsg.contains("com.iqiyi.plug.papaqi");
    }

    /**
     * Asks PluginInvokeRecords which plugin the crash text points to, telling it whether this is a
     * plugin process; on a null result the old plugin fields are kept.
     */
    private void updatePluginInfo(String crashMsgObj) {
        PluginInvokeRecords.PluginExceptionInfo pexInfo = PluginInvokeRecords.getCurrentPluginInfo(crashMsgObj, QyContext.isPluginProcess(mProcessName, mContext.getPackageName()));
        if (pexInfo != null) {
            mPluginPackageName = pexInfo.mPackageName;
            mPluginVersion = pexInfo.mPluginVersion;
            mPluginGrayVersion = pexInfo.mPluginGrayVersion;
        }
    }

    /**
     * Each read passes the field's current value as the default, so a key that was never stored
     * leaves that field's initial value. The business-error sample rate is not kept in a field; it
     * goes straight to CrashReporter with "0.0" as its default. Nothing happens when the context
     * is null.
     */
    private void getCrashPolicy() {
        if (this.mContext != null) {
            this.mPolicy = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_REPORT_TYPE, this.mPolicy, CrashConst.SP_CRASH_REPORTER);
            this.mMaxCount = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_REPORT_LIMIT, this.mMaxCount, CrashConst.SP_CRASH_REPORTER);
            this.mLogSize = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_LOG_SIZE, this.mLogSize, CrashConst.SP_CRASH_REPORTER);
            this.mHost = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_HOST, this.mHost, CrashConst.SP_CRASH_REPORTER);
            this.mAnrSwitch = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_ANR_SWITCH, this.mAnrSwitch, CrashConst.SP_CRASH_REPORTER);
            this.mBlockSwitch = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_BLOCK_SWITCH, this.mBlockSwitch, CrashConst.SP_CRASH_REPORTER);
            this.mBlockSamplerRate = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_BLOCK_SAMPLER_RATE, this.mBlockSamplerRate, CrashConst.SP_CRASH_REPORTER);
            this.mBlockThresholdMills = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_BLOCK_THRESHOLD, this.mBlockThresholdMills, CrashConst.SP_CRASH_REPORTER);

            this.nativeOtherThreadFlag = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_FLAG, this.nativeOtherThreadFlag, CrashConst.SP_CRASH_REPORTER);
            this.nativeOtherThreadLimit = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_LIMIT, this.nativeOtherThreadLimit, CrashConst.SP_CRASH_REPORTER);
            this.nativeOtherThreadWl = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_WL, this.nativeOtherThreadWl, CrashConst.SP_CRASH_REPORTER);
            String sampleRate = SharedPreferencesFactory.get(this.mContext, CrashConst.KEY_BIZ_ERROR_SAMPLE_RATE, "0.0", CrashConst.SP_CRASH_REPORTER);
            CrashReporter.getInstance().setBizErrorSampleRate(sampleRate);
            DebugLog.log(TAG, "getCrashPolicy:type ", this.mPolicy, " limit ", this.mMaxCount, " log_size ", this.mLogSize, " host ",
                    this.mHost, " anrSwitch:", this.mAnrSwitch, " bizSampleRate:", sampleRate, " nativeOtherThreadFlag:", this.nativeOtherThreadFlag,
                    " nativeOtherThreadLimit:", this.nativeOtherThreadLimit, " nativeOtherThreadWl:", this.nativeOtherThreadWl);
        }

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized QYCrashReporter getInstance() {
        if (instance==null) {
            instance = new QYCrashReporter();
        }
        return instance;
    }

    /**
     * Only persists the values: xcn is saved under KEY_HOST, and the fields change only when
     * getCrashPolicy runs at the next init.
     */
    public void setCrashPolicy(int policy, int maxCount, int logSize, int xcn, int xnc1to2) {
        if (this.mContext != null) {
            DebugLog.log(TAG, "setCrashPolicy:policy ", policy, " max_count ", maxCount, " log_size ", logSize, " xcn1to2 ", xnc1to2);
            SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_REPORT_TYPE, policy, CrashConst.SP_CRASH_REPORTER);
            SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_REPORT_LIMIT, maxCount, CrashConst.SP_CRASH_REPORTER);
            SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_LOG_SIZE, logSize, CrashConst.SP_CRASH_REPORTER);
            SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_HOST, xcn, CrashConst.SP_CRASH_REPORTER);
            SharedPreferencesFactory.set(this.mContext, "xcn1to2", xnc1to2, CrashConst.SP_CRASH_REPORTER);
        }

    }

    /**
     * Stored only; mAnrSwitch takes the value at the next initCrashHandler, where 1 enables ANR
     * capture.
     */
    public void setAnrSwitch(int anrSwitch){
        if (this.mContext != null) {
            SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_ANR_SWITCH, anrSwitch, CrashConst.SP_CRASH_REPORTER, true);
        }
    }

    /**
     * Updates the field at once, but the looper printer is registered or removed only by
     * switchBlockSampler during initCrashHandler.
     */
    public void setBlockSwitch(int mBlockSwitch) {
        this.mBlockSwitch = mBlockSwitch;
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_BLOCK_SWITCH, mBlockSwitch, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Stored only; mBlockThresholdMills picks it up at the next initCrashHandler.
     */
    public void setBlockThresholdMills(int thresholdMills) {
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_BLOCK_THRESHOLD, thresholdMills, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Stored only; the next getCrashPolicy loads it into mBlockSamplerRate.
     */
    public void setBlockSamplerRate(String samplerRate) {
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_BLOCK_SAMPLER_RATE, samplerRate, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Updates the field and persists it; the builder reads the field only during initCrashHandler.
     */
    public void setNativeOtherThreadFlag(int flag) {
        this.nativeOtherThreadFlag = flag;
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_FLAG, flag, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Like the flag setter, this one applies at the next init, where it becomes the dump limit.
     */
    public void setNativeOtherThreadLimit(int limit) {
        this.nativeOtherThreadLimit = limit;
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_LIMIT, limit, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Expects the same '|'-separated Base64 form that initCrashHandler splits and decodes.
     */
    public void setNativeOtherThreadWl(String wl) {
        this.nativeOtherThreadWl = wl;
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_NATIVE_OTHER_THREAD_WL, wl, CrashConst.SP_CRASH_REPORTER);
            }
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Passes the JSON string straight to CrashReporter without checking it.
     */
    public void setInited(String json) {
        CrashReporter.getInstance().setInited(json);
    }

    public CrashInfo getCrashInfo(){
        return CrashReporter.getInstance().getCrashInfo();
    }

    public String getPatchVersion() {
        return CrashReporter.getInstance().getPatchVersion();
    }

    public void setPatchVersion(String patchVer) {
        CrashReporter.getInstance().setPatchVersion(patchVer);
    }

    /**
     * Applied to CrashReporter even before init; it is persisted only once a context exists, and
     * getCrashPolicy then reapplies the stored value at start-up.
     */
    public void setBizErrorSampleRate(String sampleRate) {
        try {
            if (this.mContext != null) {
                SharedPreferencesFactory.set(this.mContext, CrashConst.KEY_BIZ_ERROR_SAMPLE_RATE, sampleRate, CrashConst.SP_CRASH_REPORTER);
            }
            CrashReporter.getInstance().setBizErrorSampleRate(sampleRate);
        } catch (Throwable tr) {
            ExceptionUtils.printStackTrace(tr);
        }
    }

    /**
     * Has no effect; the raise-signal setting is fixed in initCrashHandler from
     * DebugLog.isDebug().
     */
    public void enableRaiseSignal(boolean enable) {
    }

    /**
     * Needs mContext from initCrashHandler, because XHook and QYLog are both initialised with it.
     */
    public void enableHooks(boolean hookQyLog, boolean hookMemory) {
        // Returns at once when neither hook is requested, on Android versions below Lollipop, or
        // after an earlier call.
        if (!hookQyLog && !hookMemory) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hookInited) {
            return;
        }
        // The flag is set before any init attempt, so a failed XHook or QYLog init is reported
        // once and never retried.
        hookInited = true;
        try {
            XHook.getInstance().init(mContext);
            // When XHook fails, a business error is reported and neither QYLog nor the memory hook
            // is set up.
            if (!XHook.getInstance().isInited()) {
                reportBizError(new XHookException("xhook init failed"), "");
                return;
            }
            // A failed QYLog init returns before the memory registration and the refresh as well.
            if (hookQyLog) {
                QYLog.getInstance().init(mContext);
                boolean qyLogInited = QYLog.getInstance().isInited();
                if (!qyLogInited) {
                    reportBizError(new XHookException("qylog init failed"), "");
                    return;
                }
            }
            if (hookMemory) {
                MemoryMonitor.getInstance().registerNative(2);
            }
            // Runs after both registrations so that the refresh covers the hooks they added.
            XHook.getInstance().refresh(true);
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    public void initCrashHandler(Context context, String currentProcessName) {
        // Prefers the application context so the singleton does not hold an Activity; it falls
        // back to the given context when that is null.
        this.mContext = context.getApplicationContext();
        if (this.mContext == null) {
            this.mContext = context;
        }
        this.mProcessName = currentProcessName;

        // Debug builds always skip the reporter, as does the flag stored by switchXcrash;
        // getCrashPolicy is not run and the callback is not built.
        if (DebugLog.isDebug() || isXcrashDisabled()) {
            DebugLog.log(TAG, "disable xcrash");
            isXcrashOff = true;
            return;
        }
        // Must run before the builder below, because every tuning field it passes comes from
        // preferences here.
        getCrashPolicy();
        DebugLog.setLogSize(this.mLogSize);
        final Context appCtx = context;
        // The pf value depends on whether the package check passes: "2" if it does, "202" if not.
        String p2 = ApkInfoUtil.isQiyiPackage(appCtx) ? "2" : "202";
        String pu = "";
        // pu is always empty here, so pv is always the client version.
        String pv = TextUtils.isEmpty(pu) ? QyContext.getClientVersion(appCtx) : "";
        String p;
        String p1;
        // Pad builds report p "21" and p1 "212"; all other builds report "22" and "222".
        if (QYProperties.isClientPad()) {
            p = "21";
            p1 = "212";
        } else {
            p = "22";
            p1 = "222";
        }
        // With attachLogs true, getAppData adds trace, player and danmaku logs to the app data. Exceptions
        // are swallowed, so partly filled data is still returned. With attachLogs false, it refreshes the
        // shared report params instead.
        final ICrashCallback callback = new ICrashCallback() {
            // Always false, so crash upload is never vetoed from this side.
            public boolean disableUploadCrash() {
                return false;
            }

            public JSONObject getAppData(String processName, boolean attachLogs, int type) {
                JSONObject data = QYCrashReporter.this.getQYAppData();
                if (attachLogs) {
                    if (data != null) {
                        try {
                            data.put("TraceView", StringUtils.encoding(DebugLog.viewTraceBuffer.toString()));
                            // Only crash types 1 and 2 attach the player log; the trace and
                            // danmaku logs go with every type.
                            if (type == 1 || type == 2) {
                                String playerLog = "";
                                // A failure reading the player log leaves it empty, and an empty
                                // log is still stored under PlayerLog.
                                try {
                                    playerLog = PumaPlayer.GetMctoPlayerLog();
                                } catch (Throwable th) {

                                }
                                // Keeps the newest part: a 100000-character log becomes the
                                // substring from index 38560, which is 61440 characters long.
                                if (!TextUtils.isEmpty(playerLog) && playerLog.length() > MAX_PLAYERLOG_SIZE) {
                                    playerLog = playerLog.substring(playerLog.length() - MAX_PLAYERLOG_SIZE);
                                }
                                data.put("PlayerLog", StringUtils.encoding(playerLog));
                            }
                            data.put("DanmakuLog", LogUploadUtil.getModuleLogSync("danmaku"));
                        } catch (Exception e) {
                        }
                    }

                } else {
                    // Mutates the reporter's shared params object in place rather than returning
                    // values.
                    CrashReportParams crp = CrashReporter.getInstance().getReportParams();
                    crp.setCrpo(QyContext.isPluginProcess(processName, QYCrashReporter.this.mContext.getPackageName()) ? "1" : "0");
                    crp.setMkey(AppConstants.param_mkey_phone);
                    // On pad builds u is the ID from getQiyiId; on other builds it is the IMEI
                    // value.
                    crp.setU(QYProperties.isClientPad() ? QyContext.getQiyiId(QYCrashReporter.this.mContext) : QyContext.getIMEI(QYCrashReporter.this.mContext));
                    crp.setQyid(QyContext.getIMEI(QYCrashReporter.this.mContext));
                    crp.setQyidv2(QyContext.getQiyiIdV2(QYCrashReporter.this.mContext));
                    crp.setPu(QYCrashReporter.getUserId());
                    crp.setMod(QYCrashReporter.getMod());
                }
                return data;
            }

            // Fills the shared report params with plugin attribution and user IDs, then flushes
            // storage before the reporter goes on.
            public void onCrash(JSONObject crashData, int crashType, String processName) {
                DebugLog.log(TAG, "On crash: type ", crashType);
                String uu;
                // Crash type 4 skips both the statistics time save and the storage flush at the
                // end.
                if (crashType != 4) {
                    QyStatistics.saveTime(QyContext.sAppContext);
                }
                String dataJsonKey = "JavaBacktrace";
                // Types 3 and 4 keep their text under CrashMsg and all other types under
                // JavaBacktrace; that text drives plugin attribution.
                if (crashType == 3 || crashType == 4) {
                    dataJsonKey = "CrashMsg";
                }
                String crashMsg = crashData.optString(dataJsonKey);


                // Must run before crplg is read below, since it may replace mPluginPackageName
                // from this crash's text.
                QYCrashReporter.this.updatePluginInfo(crashMsg);
                if (QYProperties.isClientPad()) {
                    uu = QyContext.getQiyiId(QYCrashReporter.this.mContext);
                } else {
                    uu = QyContext.getIMEI(QYCrashReporter.this.mContext);
                }
                String crpo = "0";
                String crplg = QYCrashReporter.this.mPluginPackageName;
                String crplgv = "";
                // A plugin process or a matched plugin wins: crpo is "1" and the gray version is
                // used when present, else the plugin version. Only when neither holds does the
                // paopao check apply, and it leaves crplgv empty.
                if (QyContext.isPluginProcess(QYCrashReporter.this.mProcessName, QYCrashReporter.this.mContext.getPackageName()) || !TextUtils.isEmpty(QYCrashReporter.this.mPluginPackageName)) {
                    crpo = "1";
                    crplg = QYCrashReporter.this.mPluginPackageName;
                    crplgv = TextUtils.isEmpty(QYCrashReporter.this.mPluginGrayVersion) ? QYCrashReporter.this.mPluginVersion : QYCrashReporter.this.mPluginGrayVersion;
                } else if (QYCrashReporter.this.mPaopaoActive || QYCrashReporter.this.isPaopaoCrash(crashMsg)) {
                    crpo = "1";
                    crplg = PAOPAO_PACKAGE;
                }
                String qyid = QyContext.getIMEI(QYCrashReporter.this.mContext);
                String qyidv2 = QyContext.getQiyiIdV2(QYCrashReporter.this.mContext);
                String pu = QYCrashReporter.getUserId();
                // The same params object is refreshed in getAppData, so these setters overwrite
                // whatever was there before.
                CrashReportParams crp = CrashReporter.getInstance().getReportParams();
                crp.setCrpo(crpo);
                crp.setCrplg(crplg);
                crp.setCrplgv(crplgv);
                crp.setMkey(AppConstants.param_mkey_phone);
                crp.setU(uu);
                crp.setQyid(qyid);
                crp.setQyidv2(qyidv2);
                crp.setPu(pu);
                crp.setMod(QYCrashReporter.getMod());
                // Flushes pending preference and storage writes synchronously while the process
                // can still complete them.
                if (crashType != 4) {
                    QYCrashReporter.this.saveSPDataSync();
                }
            }
        };
        // Stays null unless at least one entry decodes to a non-empty string.
        String[] dumpNativeThreadWl = null;
        ArrayList<String> filterThdWlArray = new ArrayList<>();
        if (!TextUtils.isEmpty(this.nativeOtherThreadWl)) {
            // For example "X||Y|" splits into "X", "" and "Y"; the empty piece is skipped, and
            // split drops the trailing empty one.
            String[] threadWlArrayB64 = this.nativeOtherThreadWl.trim().split("\\|");
            for (int i = 0; i < threadWlArrayB64.length; i++) {
                if (!TextUtils.isEmpty(threadWlArrayB64[i])) {
                    try {
                        // Decodes with Base64.DEFAULT and builds the string with the platform
                        // charset; a bad entry is logged and skipped without stopping the rest.
                        String threadWlStr = new String(Base64.decode(threadWlArrayB64[i].getBytes(), Base64.DEFAULT));
                        if (!TextUtils.isEmpty(threadWlStr)) {
                            filterThdWlArray.add(threadWlStr);
                        }
                    } catch (Exception e) {
                        DebugLog.log(TAG, e.toString());
                    }
                }
            }
            if (filterThdWlArray.size() > 0) {
                dumpNativeThreadWl = new String[filterThdWlArray.size()];
                dumpNativeThreadWl = filterThdWlArray.toArray(dumpNativeThreadWl);
                for (String d : dumpNativeThreadWl) {
                    DebugLog.log(TAG, "nativeOtherThreadWlArray: " + d);
                }
            }
        }
        // ANR capture is on only when the stored switch is exactly 1.
        boolean anr_enable = this.mAnrSwitch == 1;
        boolean raiseSignalEnable = DebugLog.isDebug();
        // Values from getCrashPolicy and the parsed whitelist go in here; map dumping and
        // automatic log sending are fixed off, and raise-signal follows the debug flag.
        CrashReportParams params = new CrashReportParamsBuilder(this.mContext)
                .setLogSize(this.mLogSize)
                .setCrashLimit(this.mMaxCount)
                .setP(p).setPf(p2).setP1(p1).setV(pv)
                .setProcessName(this.mProcessName)
                .setAnrEnable(anr_enable)
                .setRaiseSignal(raiseSignalEnable)
                .setAutoSendLog(false)
                .setDebug(DebugLog.isDebug())
                .setCallback(callback)
                .setBv(BuildInfo.BUILD_TIMESTAMP)
                .setBlockSwitch(mBlockSwitch)
                .setBlockSamplerRate(mBlockSamplerRate)
                .setBlockThresholdMills(mBlockThresholdMills)
                .setDumpMap(false)
                .setDumpOtherNativeThreads(nativeOtherThreadFlag > 0)
                .setDumpOtherNativeThreadsLimit(nativeOtherThreadLimit)
                .setDumpOtherNativeThreadsWhitelist(dumpNativeThreadWl)
                .build();
        // An init failure is only logged, so the app keeps running without crash capture.
        try {
            CrashReporter.getInstance().init(context, params);
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
        }
        // The block sampler is switched only in the process whose name equals the package name.
        if (this.mProcessName != null && this.mProcessName.equals(this.mContext.getPackageName())) {
            switchBlockSampler();
        }
    }

    /**
     * Does nothing when init exited early; otherwise it hands off to CrashReporter and logs any
     * exception.
     */
    public void sendCrashReport() {
        if (isXcrashOff) {
            return;
        }
        try {
            CrashReporter.getInstance().sendCrashReport();
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
        }
    }

    public void setFinishLaunchFlag() {
    }

    public void clearLaunchCrashCount() {
        CrashReporter.getInstance().clearLaunchCrashCount();
    }

    public void setWebViewURL(String url) {
    }

    /**
     * Reads the flag from the crash_reporter file and defaults to false, so the reporter is
     * enabled unless it was switched off.
     */
    private boolean isXcrashDisabled() {
        return SharedPreferencesFactory.get(this.mContext, SP_XCRASH_DISABLE, false, CrashConst.SP_CRASH_REPORTER);
    }

    /**
     * Flips the stored flag; the change matters only at the next initCrashHandler, which is the
     * only place the flag is checked.
     */
    public void switchXcrash() {
        SharedPreferencesFactory.set(this.mContext, SP_XCRASH_DISABLE, !isXcrashDisabled(), CrashConst.SP_CRASH_REPORTER);
    }

    /**
     * Starts from the native library version object, replaced by an empty one if it is null, so
     * the result is never null. The hardware lines, plugin URLs, plugin info and class loader
     * chain are added on top. A JSON error stops the additions, and the object is returned with
     * whatever was already in it.
     */
    private JSONObject getQYAppData() {
        String vivoVersion = getVivoVersion();
        JSONObject libSo = getNativeLibVersion();

        if (libSo == null) {
            libSo = new JSONObject();
        }
        String hardwareInfo = getHardwareInfo();
        try {
            // The system property result may be null at end of output; isEmpty skips both null and
            // empty.
            if (!TextUtils.isEmpty(vivoVersion) && libSo != null) {
                libSo.put("VivoVersion", vivoVersion);
            }
            if (!TextUtils.isEmpty(hardwareInfo)) {
                libSo.put("HardwareInfo", hardwareInfo);
            }
            // Plugin details are added only in a plugin process or after a crash matched a plugin.
            if (QyContext.isPluginProcess(mProcessName, mContext.getPackageName()) || !TextUtils.isEmpty(mPluginPackageName)) {
                List<String> list = PluginDebugCacheProxy.getInstance().getPluginRequestUrl(this.mContext);
                if (list != null && !list.isEmpty()) {
                    libSo.put("PluginUrl", list.toString());
                }
                if (!TextUtils.isEmpty(mPluginPackageName)) {
                    libSo.put("PluginInfo", PluginDebugCacheProxy.getInstance().getPluginInfo(mContext, mPluginPackageName));
                }
            }
            libSo.put("ClassLoaders", getClassLoadersAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return libSo;
    }

    /**
     * Reads a cross-process JSON string holding player and network library versions. It returns
     * Cube, Player and Hcdn entries, and each is empty when its source is missing.
     */
    private JSONObject getNativeLibVersion() {

        String version = ConsistencyDataUtils.getValueSync(mContext, "com.velreren.video.KERNEL_AND_HCDNVERSION", null);
        // An empty stored string is treated like a missing one, so no parse is tried.
        if ( TextUtils.isEmpty(version)){
            version = null;
        }
        String puma_version = "";
        String hcdn_version = "";

        if (version != null) {
            try {
                JSONObject jsObj = new JSONObject(version);
                puma_version = jsObj.optString("puma_version");
                hcdn_version = jsObj.optString("hcdn_version");

                // A placeholder Hcdn version starts a second attempt: load the library from the
                // stored path, then parse the two version strings joined by a space.
                if (hcdn_version.equals("0.0.0.0")) {
                    String hcdnPath = SharedPreferencesFactory.get(mContext, "PATH_LIBHCDNCLIENTNET", "", "song_download");
                    if (hcdnPath != null) {
                        try {
                            System.load(hcdnPath);

                            String sv = "";
                            sv = PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion();
                            // If the load or this parse throws, the Throwable is swallowed and
                            // hcdn_version keeps the value read before.
                            jsObj = new JSONObject(sv);
                            hcdn_version = jsObj.optString("hcdn_version");

                        } catch (Throwable th) {
                        }

                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Null from storage becomes an empty string so the Cube entry is always present.
        String cubeVersion = SharedPreferencesFactory.get(mContext, "cubeVersion", "", "song_download");
        if (cubeVersion == null) {
            cubeVersion = "";
        }
        JSONObject format = new JSONObject();
        try {
            format.put("Cube", cubeVersion);
            format.put("Player", puma_version);
            format.put("Hcdn", hcdn_version);
            return format;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Runs getprop for the single property named in the command and returns its first output line.
     * Any exception returns the empty string, and the reader and process are released either way.
     */
    private String getVivoVersion() {
        String version = "";
        Process p = null;
        BufferedReader in = null;
        try {
            p = new ProcessBuilder()
                    .command("/system/bin/getprop", "ro.vivo.product.version")
                    .redirectErrorStream(true).start();
            in = new BufferedReader(new InputStreamReader(p
                    .getInputStream()), 100);
            version = in.readLine();
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Collects the getprop lines that contain cpu.abi or product.model, plus the Hardware lines
     * from /proc/cpuinfo, each ending in a newline. Any exception throws away what was gathered
     * and returns "".
     */
    private String getHardwareInfo() {
        Process process = null;
        BufferedReader mReader = null;
        BufferedReader rdr = null;
        FileReader fr = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            mReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String str = "";
            StringBuilder info= new StringBuilder();
            while (true) {
                String readLine = mReader.readLine();
                str = readLine;
                if (readLine == null) {
                    break;
                } else if (str.contains("cpu.abi") || str.contains("product.model")) {
                    info.append(str + "\n");
                }
            }
            fr = new FileReader("/proc/cpuinfo");
            rdr = new BufferedReader(fr);
            while (true) {
                String line = rdr.readLine();
                String input_line = line;
                if (line == null) {
                    break;
                } else if (input_line.contains("Hardware")) {
                    info.append(input_line + "\n");
                }
            }
            String infoStr = info.toString();
            return infoStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Lists the class loader chain from this class's own loader upward, one class name per line;
     * it stops when getParent returns null.
     */
    private String getClassLoadersAsString() {
    // 获取 ClassLoader 链
    StringBuilder infoBuilder = new StringBuilder();
    ClassLoader classLoader = this.getClass().getClassLoader();
    while (classLoader != null) {
        infoBuilder.append(classLoader.getClass().getName()).append("\n");
        classLoader = classLoader.getParent();
    }
    return infoBuilder.toString();
}

    // 按地区模式和系统语言返回mod
    private static String getMod() {
        // TW area with CN language gives "tw_s", and with HK or TW language "tw_t"; ZH area gives
        // "cn_s" or "cn_t" the same way. Any other area or language gives null.
        if (ModeContext.getAreaMode() == AreaMode.Mode.TW) {
            if (ModeContext.getSysLang() == AreaMode.Lang.CN) {
                return "tw_s";
            } else if (ModeContext.getSysLang() == AreaMode.Lang.HK || ModeContext.getSysLang() == AreaMode.Lang.TW) {
                return "tw_t";
            }
        } else if (ModeContext.getAreaMode() == AreaMode.Mode.ZH) {
            if (ModeContext.getSysLang() == AreaMode.Lang.CN) {
                return "cn_s";
            } else if (ModeContext.getSysLang() == AreaMode.Lang.HK || ModeContext.getSysLang() == AreaMode.Lang.TW) {
                return "cn_t";
            }
        }
        return null;
    }

    /**
     * Asks the passport module for request code 103 and casts the result to String.
     */
    public static String getUserId() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    /**
     * Unregisters first so that repeated calls never leave the monitor registered twice; it
     * re-registers only when the block switch is exactly 1.
     */
    private void switchBlockSampler() {
        LooperPrinterManager.getInstance().unregisterPrinter(mBlockLoopMonitor);
        if (mBlockSwitch == 1) {
            LooperPrinterManager.getInstance().registerPrinter(mBlockLoopMonitor);
        }
    }

    /**
     * Read in onCrash to attribute non-plugin crashes to PAOPAO_PACKAGE.
     */
    public void setPaopaoActive(boolean active){
      DebugLog.log(TAG, "setPaopaoActive:" ,active);
      this.mPaopaoActive = active;
    }

    /**
     * Flushes configuration, the big-string preference file and pending data storage commits, in
     * that order; an exception is logged and the later steps are skipped.
     */
    public void saveSPDataSync() {
        try {
            ConfigurationHelper.save(false);
            SPBigStringFileFactory.getInstance(mContext).syncFileToData();
            DataStorageManager.finishAllCommit();
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Dropped silently when init exited early.
     */
    public void reportBizError(Throwable throwable, String externalInfo) {
        if (isXcrashOff) {
            return;
        }
        CrashReporter.getInstance().reportBizError(throwable, externalInfo);
    }

    public void uploadLastCrash(String lastCrash) {
    }

    public void uploadLastANR(String lastANR) {
    }

    /**
     * Checks isXcrashOff, then delegates with a random number of 1.
     */
    public void randomReportException(String message) {
        if (isXcrashOff) {
            return;
        }
        randomReportException(message, 1);
    }

    public void randomReportException(String message, int randomNum) {
        CrashReporter.getInstance().randomReportException(message, randomNum);
    }

    /**
     * Like the other report methods, this one forwards only after a normal init.
     */
    public void reportJsException(String source, String msg, String stacktrace) {
        if (isXcrashOff) {
            return;
        }
        CrashReporter.getInstance().reportJsException(source, msg, stacktrace);
    }

    public void reportJsWarning(String level, String msg, String source, String lineno, String column) {
        if (isXcrashOff) {
            return;
        }
        CrashReporter.getInstance().reportJsWarning(level, msg, source, lineno, column);
    }
}
