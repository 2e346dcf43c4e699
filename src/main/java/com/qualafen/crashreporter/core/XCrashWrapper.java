/*
 * Wires the xCrash library into the app's crash reporter: it receives Java and native crash
 * tombstones, turns them into a JSON report and posts it to a URL built by DeliverUtils. The
 * singleton must get init before anything else; init registers callbacks that route every new
 * crash into crashCallback, which either uploads at once or appends extra sections to the
 * tombstone for a later pass. sendCrashReport is that later pass: it walks the stored tombstones,
 * drops some, parses the rest back into JSON and uploads them. Per-day upload counts and
 * launch-crash counts live in the "crash_reporter" SharedPreferences and are shared by both paths.
 */
package com.qualafen.crashreporter.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.NativeCrashStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.ICrashCallback;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.NetworkUtil;
import com.qualafen.crashreporter.utils.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public final class XCrashWrapper {
    /**
     * File names under logDir that keep a copy of the most recently uploaded Java or native
     * tombstone; sendAndBackupAndDelele writes them and getLastCrashFileName reads them first.
     */
    private static final String LAST_JAVA_CRASH_NAME = "java_crash_last";
    private static final String LAST_NATIVE_CRASH_NAME = "native_crash_last";
    /**
     * Section names appended to a tombstone by crashCallback; sendCrashReport looks the url__ ones
     * up again in the parsed map to rebuild the upload URL, and map2json turns section__ ones into
     * top-level JSON keys.
     */
    private static final String keyPchv = "url__pchv";
    private static final String keyCrpo = "url__crpo";
    private static final String keyCrplg = "url__crplg";
    private static final String keyCrplgv = "url__crplgv";
    private static final String keyBuildTime = "section__BuildTime";
    private static final String keyTotalDisk = "section__TotalDisk";
    private static final String keyUsedDisk = "section__UsedDisk";
    private static final String keyTotalSdcard = "section__TotalSdcard";
    private static final String keyUsedSdcard = "section__UsedSdcard";
    /**
     * Maps a tombstone section header, as returned by TombstoneParser, to its JSON key, how to
     * convert the value and whether it goes into the nested AppData object; headers not listed
     * here are dropped by fillJson.
     */
    private static final Map<String, JsonInfo> keyMap;
    private static final XCrashWrapper instance = new XCrashWrapper();

    static {
        // Built as a mutable map and then wrapped read-only, so keyMap cannot be changed after
        // class loading.
        Map tmp = new HashMap<>();
        tmp.put("Tombstone maker", new JsonInfo("XcrashVer"));
        tmp.put("Start time", new JsonInfo("StartTime"));
        tmp.put("Crash time", new JsonInfo("CrashTime"));
        tmp.put("CPU loadavg", new JsonInfo("CpuLoadavg"));
        tmp.put("CPU online", new JsonInfo("CpuOnline"));
        tmp.put("CPU offline", new JsonInfo("CpuOffline"));
        // STR_KB entries have their " kB" suffix turned into a byte count by fillJson.
        tmp.put("System memory total", new JsonInfo("TotalMemory", DataType.STR_KB, false));
        tmp.put("System memory used", new JsonInfo("UsedMemory", DataType.STR_KB, false));
        tmp.put("Number of threads", new JsonInfo("NumOfThreads", DataType.STR, true));
        tmp.put("Rooted", new JsonInfo("Rooted", DataType.STR, true));

        tmp.put("API level", new JsonInfo("ApiLevel"));
        tmp.put("ABI list", new JsonInfo("AbiList", DataType.STR, true));
        tmp.put("Build fingerprint", new JsonInfo("Fingerprint"));

        tmp.put("pid", new JsonInfo("Pid", DataType.INT, false));
        tmp.put("tid", new JsonInfo("Tid", DataType.INT, false));
        tmp.put("pname", new JsonInfo("Pname"));
        tmp.put("tname", new JsonInfo("Tname"));
        tmp.put("signal", new JsonInfo("Signal"));
        tmp.put("code", new JsonInfo("SignalCode"));
        tmp.put("fault addr", new JsonInfo("FaultAddr"));
        tmp.put("registers", new JsonInfo("Registers"));
        tmp.put("backtrace", new JsonInfo("Backtrace"));
        tmp.put("build id", new JsonInfo("BuildId", DataType.STR, true));
        tmp.put("stack", new JsonInfo("Stack"));
        tmp.put("memory near", new JsonInfo("MemoryAndCode"));
        tmp.put("memory map", new JsonInfo("MemoryMap", DataType.STR, true));
        // Logcat text is URL-encoded before being stored, unlike every other section.
        tmp.put("logcat", new JsonInfo("Logcat", DataType.STR_URL_ENC, false));
        tmp.put("open files", new JsonInfo("OpenFiles", DataType.STR, true));
        tmp.put("memory info", new JsonInfo("MemInfo", DataType.STR, true));
        tmp.put("other threads", new JsonInfo("OtherThreads", DataType.STR, true));

        tmp.put("java stacktrace", new JsonInfo("JavaBacktrace"));

        tmp.put("xcrash error", new JsonInfo("BacktraceDebug"));
        tmp.put("xcrash error debug", new JsonInfo("xCrashDebug", DataType.STR, true));

        keyMap = Collections.unmodifiableMap(tmp);
    }

    private final String TAG = "xcrash.wrapper";
    /**
     * Day-only format, so the crash counters compare "same day" by string equality of this output.
     */
    private final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Conversion applied by fillJson: INT parses the text as an int, STR stores it unchanged,
     * STR_KB converts kilobytes to bytes, STR_URL_ENC URL-encodes it.
     */
    enum DataType {INT, STR, STR_KB, STR_URL_ENC}

    private Context ctx;
    /**
     * Used both as xCrash's maximum number of kept logs and as the daily upload cap checked
     * against the per-day counters.
     */
    private int maxCount;
    private CrashReportParams params;
    private ICrashCallback callback;
    private String processName;
    private String logDir;
    /**
     * Wall-clock time of init, in milliseconds; crashCallback measures the 10 s launch-crash
     * window and the 15 s immediate-send window from it.
     */
    private long startTime;
    /**
     * Set only after XCrash.init returns; sendCrashReport and sendCrashReportBackground do nothing
     * until then.
     */
    private boolean inited = false;

    /**
     * Target description for one tombstone section; the one-argument constructor means a plain
     * string placed in the top-level report.
     */
    private static class JsonInfo {
        String key;
        DataType dataType;
        boolean toAppData;

        JsonInfo(String key) {
            this.key = key;
            this.dataType = DataType.STR;
            this.toAppData = false;
        }

        JsonInfo(String key, DataType dataType, boolean toAppData) {
            this.key = key;
            this.dataType = dataType;
            this.toAppData = toAppData;
        }
    }

    /**
     * Storage sizes in bytes, held as decimal strings so they can be written both into the JSON
     * report and into the tombstone text.
     */
    private class DiskInfo {
        String totalDisk;
        String usedDisk;
        String totalSdcard;
        String usedSdcard;

        DiskInfo(String totalDisk, String usedDisk, String totalSdcard, String usedSdcard) {
            this.totalDisk = totalDisk;
            this.usedDisk = usedDisk;
            this.totalSdcard = totalSdcard;
            this.usedSdcard = usedSdcard;
        }
    }

    private XCrashWrapper() {
    }

    public static XCrashWrapper getInstance() {
        return instance;
    }

    /**
     * Must run before any other method, since ctx, params, logDir and callback are all read
     * elsewhere without checks. Java and native logs share the same directory, count limit and
     * logcat line settings; each xCrash callback just forwards to crashCallback with the crash
     * kind.
     */
    public void init(Context ctx, int maxCount, int logcatMainLines, CrashReportParams params) {
        this.ctx = ctx;
        this.maxCount = maxCount;
        this.params = params;
        this.processName = params.getProcessName();
        this.callback = params.getCallback();
        this.startTime = new Date().getTime();

        // Tombstones live under the app's private files directory; clearOldVersionFiles and the
        // last-crash copies use the same path.
        logDir = ctx.getFilesDir() + "/app/crash";
        XCrash.InitParameters parameters = new XCrash.InitParameters()
                .setLogDir(logDir)
                .setAppVersion(params.getV())
                .setJavaLogCountMax(maxCount)
                .setJavaLogcatSystemLines(50)
                .setJavaLogcatEventsLines(50)
                .setJavaLogcatMainLines(logcatMainLines)
                .disableJavaDumpAllThreads()
                .setJavaCallback(new xcrash.ICrashCallback() {
                    public void onCrash(String s, String s1) {
                        javaCrashCallback(s, s1);
                    }
                })
                .setNativeLogCountMax(maxCount)
                .setNativeLogcatSystemLines(50)
                .setNativeLogcatEventsLines(50)
                .setNativeLogcatMainLines(logcatMainLines)
                .disableNativeDumpMap()
                .enableNativeDumpFds()
                .setNativeDumpAllThreadsCountMax(params.getDumpOtherNativeThreadsLimit())
                .setNativeDumpAllThreadsWhiteList(params.getDumpOtherNativeThreadsWhitelist())
                .setNativeCallback(new xcrash.ICrashCallback() {
                    public void onCrash(String s, String s1) {
                        nativeCrashCallback(s, s1);
                    }
                });

        // Whether other native threads are dumped comes from params; the count limit and whitelist
        // above apply only when it is enabled.
        if (params.getDumpOtherNativeThreads()) {
            parameters.enableNativeDumpAllThreads();
        } else {
            parameters.disableNativeDumpAllThreads();
        }

        XCrash.init(ctx, parameters);

        inited = true;
    }

    /**
     * Returns the path of the last-uploaded copy for the given kind if it exists; otherwise falls
     * back to the last entry of xCrash's tombstone list, or null when there is none.
     */
    public String getLastCrashFileName(boolean isJava) {
        File files = new File(logDir + "/" + (isJava ? LAST_JAVA_CRASH_NAME : LAST_NATIVE_CRASH_NAME));
        if (files.exists()) {
            return files.getAbsolutePath();
        } else {
            File[] fList;
            if (isJava) {
                fList = TombstoneManager.getJavaTombstones();
            } else {
                fList = TombstoneManager.getNativeTombstones();
            }
            if (fList.length > 0) {
                return fList[fList.length - 1].getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Appends one section as a blank line, "key:", the value and another blank line, flushing
     * right away so the text is on disk even if the process dies mid-way; a null value leaves the
     * section empty.
     */
    private void writeCrashSection(BufferedWriter bw, String key, String value) throws IOException {
        bw.write("\n\n" + key + ":\n");
        if (value != null) {
            bw.write(value);
        }
        bw.write("\n\n");
        bw.flush();
    }

    /**
     * Runs inside xCrash's crash handling for both kinds. Order matters: the launch count is
     * raised first, then the daily cap may discard the log, then the report is parsed and
     * optionally sent, and whatever tombstone is left gets extra sections so sendCrashReport can
     * build the same report later.
     */
    private void crashCallback(String logPath, String tombstonePrefix, boolean isJava) {
        Log.d(TAG, (isJava ? "java" : "native") + "crash, logPath: " + (logPath != null ? logPath : "(null)")
                + ", emergency: " + (tombstonePrefix != null ? tombstonePrefix : "(null)"));
        long now = new Date().getTime();

        // a crash within 10 seconds after init counts as a launch crash
        if (now >= startTime && (now - startTime) < 10000) {
            if (isJava) {
                addJavaLaunchCrashCount();
            } else {
                addNativeLaunchCrashCount();
            }
        }

        // Daily cap: once today's successful uploads for this kind reach maxCount, the new
        // tombstone is deleted and nothing is sent or handed to the callback. The launch count
        // above has already been raised by then.
        int crashCount = isJava ? getJavaCrashCount() : getNativeCrashCount();
        if (crashCount >= maxCount) {
            if (!TextUtils.isEmpty(logPath)) {
                File file = new File(logPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return;
        }

        // Immediate upload needs Wi-Fi or Ethernet, and then any tombstonePrefix, any Java crash,
        // or a native crash within 15 s of init. For example, a native crash 12 s after init is
        // sent at once, while one 20 s after init is left on disk for sendCrashReport.
        boolean immediately = NetworkUtil.isWifiOrEthernetOn(ctx)
                &&
                (tombstonePrefix != null || isJava || (now >= startTime && (now - startTime) < 15000));

        Log.d(TAG, "send immediately = " + (immediately ? "true" : "false"));

        JSONObject log = null;
        JSONObject hookData = null;
        String appVersion = null;
        String url = "";
        // Disk sizes are read once here and reused for both the JSON report and the appended
        // sections.
        DiskInfo diskInfo = getDiskInfo();
        // Parsing is skipped when there is neither an immediate upload nor a callback, so log
        // stays null in that case.
        if (immediately || callback != null) {
            Map<String, String> map = TombstoneParser.parse(logPath, tombstonePrefix);
            log = map2json(map, isJava);

            if (map.containsKey("App version")) {
                appVersion = map.get("App version");
            }

            if (callback != null) {
                try {
                    // Crash kind code passed to the callback is 3 for Java and 1 for native, here
                    // and in getAppData; an exception thrown by the callback is printed and does
                    // not stop reporting.
                    callback.onCrash(log, isJava ? 3 : 1, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The callback's extra app data is requested with true as the second argument
                    // here, while sendCrashReport passes false.
                    hookData = callback.getAppData(processName, true, isJava ? 3 : 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (immediately) {
            try {
                // Disk sizes go into the top-level report only on this immediate path; on the
                // later path they arrive through the appended section__ entries instead.
                log.put("TotalDisk", diskInfo.totalDisk);
                log.put("UsedDisk", diskInfo.usedDisk);
                log.put("TotalSdcard", diskInfo.totalSdcard);
                log.put("UsedSdcard", diskInfo.usedSdcard);
            } catch (Exception e) {
            }

            if (hookData != null) {
                try {
                    // Callback data is merged into the AppData object made by map2json without
                    // overwriting keys already taken from the tombstone.
                    JSONObject appData = log.getJSONObject("AppData");
                    if (appData != null) {
                        Iterator<?> keys = hookData.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (!appData.has(key)) {
                                appData.put(key, hookData.getString(key));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Uses the two-argument buildUrl, which takes its values from the current params
            // instead of from the tombstone.
            url = buildUrl(appVersion, isJava);

            // Final copies let the anonymous Runnable below capture the URL and report text.
            final String sendUrl = url;
            final String content = log.toString();
            // no network on the main thread: send from a helper thread and wait for it
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // join blocks the crashing thread until the upload, copy and delete have finished,
                // so crashCallback does not return before the report is out.
                Thread tmp = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendAndBackupAndDelele(sendUrl, content, logPath, isJava);
                    }
                }, "CrashReporter tmp sender");
                tmp.start();
                try {
                    tmp.join();
                    Log.d(TAG, "join return");
                } catch (Exception e) {
                }
            } else {
                sendAndBackupAndDelele(sendUrl, content, logPath, isJava);
            }
        }

        // On a successful immediate upload sendAndBackupAndDelele has already deleted the
        // tombstone, so these sections are only appended to logs still waiting to be sent.
        if (!TextUtils.isEmpty(logPath) && new File(logPath).exists()) {
            BufferedWriter bw = null;
            try {
                // Opened in append mode so the original tombstone text stays intact ahead of the
                // new sections.
                bw = new BufferedWriter(new FileWriter(logPath, true));
                writeCrashSection(bw, keyPchv, CrashReporter.getInstance().getPatchVersion());
                writeCrashSection(bw, keyCrpo, params.getCrpo());
                writeCrashSection(bw, keyCrplg, params.getCrplg());
                writeCrashSection(bw, keyCrplgv, params.getCrplgv());
                writeCrashSection(bw, keyBuildTime, params.getBuildVersion());

                writeCrashSection(bw, keyTotalDisk, diskInfo.totalDisk);
                writeCrashSection(bw, keyUsedDisk, diskInfo.usedDisk);
                writeCrashSection(bw, keyTotalSdcard, diskInfo.totalSdcard);
                writeCrashSection(bw, keyUsedSdcard, diskInfo.usedSdcard);

                // Callback data is stored as appdata__ sections, which map2json later puts back
                // into AppData; empty keys or values are skipped.
                if (hookData != null) {
                    Iterator<?> keys = hookData.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = hookData.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            writeCrashSection(bw, "appdata__" + key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Adapters from xCrash's callback signature to the shared handler, differing only in the crash
     * kind flag.
     */
    private void javaCrashCallback(String logPath, String tombstonePrefix) {
        crashCallback(logPath, tombstonePrefix, true);
    }

    private void nativeCrashCallback(String logPath, String tombstonePrefix) {
        crashCallback(logPath, tombstonePrefix, false);
    }

    /**
     * Deletes files in logDir ending in .dmp, .xc or .xca; any exception, including one from a
     * failed directory listing, is printed and ignored.
     */
    private void clearOldVersionFiles() {
        try {
            File dir = new File(logDir);
            if (dir.exists()) {
                final String[] delName = {".dmp", ".xc", ".xca"};
                File[] fList = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        for (String filter : delName) {
                            if (s.endsWith(filter)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                for (File f : fList) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the report as a form-encoded body of "msg=" followed by DeliverUtils.encoding of the
     * JSON text. Returns true only for HTTP 200; any exception, such as a bad URL or no network,
     * gives false.
     */
    private boolean sendCrash(String urlStr, String content) {
        OutputStream outputStream = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            outputStream = conn.getOutputStream();
            outputStream.write("msg=".getBytes());
            outputStream.write(DeliverUtils.encoding(content).getBytes());
            outputStream.flush();

            int respCode = conn.getResponseCode();
            boolean success = (respCode == 200);
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads today's count for one kind. When the stored day differs from today, or none is stored,
     * it records today with a zero count and returns 0, so counts reset once per day.
     */
    private int getCrashCount(String countKey, String dateKey) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String currentDate = dateFormatter.format(new Date());
        String savedDate = sharedPreferences.getString(dateKey, "");
        if (currentDate.equals(savedDate)) {
            return sharedPreferences.getInt(countKey, 0);
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(dateKey, currentDate);
            editor.putInt(countKey, 0);
            editor.commit();
            return 0;
        }
    }

    /**
     * Increments one kind's daily count and returns the new value: a stored count of 2 for today
     * becomes 3, while a count left from another day restarts at 1 and today is stored as the day.
     */
    private int addCrashCount(String countKey, String dateKey) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String currentDate = dateFormatter.format(new Date());
        String savedDate = sharedPreferences.getString(dateKey, "");
        int savedCount = sharedPreferences.getInt(countKey, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int newCount = 1;
        if (currentDate.equals(savedDate)) {
            newCount = savedCount + 1;
        } else {
            editor.putString(dateKey, currentDate);
        }
        editor.putInt(countKey, newCount);
        // commit writes synchronously, so the new count is on disk before a crash handler lets the
        // process end.
        editor.commit();
        return newCount;
    }

    /**
     * Java counts use keys jcount and jdate, native counts use ncount and ndate.
     */
    private int getJavaCrashCount() {
        return getCrashCount("jcount", "jdate");
    }

    private int getNativeCrashCount() {
        return getCrashCount("ncount", "ndate");
    }

    private int addJavaCrashCount() {
        return addCrashCount("jcount", "jdate");
    }

    private int addNativeCrashCount() {
        return addCrashCount("ncount", "ndate");
    }

    /**
     * Launch-crash counts have no date key, so they only grow until clearLaunchCrashCount resets
     * them. They are only raised in the process whose name equals the package name.
     */
    private void addLaunchCrashCount(String countKey) {
        if (processName.equals(ctx.getPackageName())) {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            int savedCount = sharedPreferences.getInt(countKey, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(countKey, savedCount + 1);
            editor.commit();
        }
    }

    private void addJavaLaunchCrashCount() {
        addLaunchCrashCount("jlcount");
    }

    private void addNativeLaunchCrashCount() {
        addLaunchCrashCount("nlcount");
    }

    /**
     * Resets both launch-crash counts to 0; apply writes in the background, unlike the commits
     * used when counting.
     */
    public void clearLaunchCrashCount() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("jlcount", 0);
        editor.putInt("nlcount", 0);
        editor.apply();
    }

    /**
     * Reads both launch-crash counts, each defaulting to 0 when never written.
     */
    public CrashInfo getLaunchCrashCount() {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        CrashInfo ci = new CrashInfo();
        ci.javaLaunchCrash = sharedPreferences.getInt("jlcount", 0);
        ci.nativeLaunchCrash = sharedPreferences.getInt("nlcount", 0);
        return ci;
    }

    /**
     * Sizes are block size times block count for the data partition and for external storage; used
     * space is total blocks minus available blocks. For example 4096-byte blocks, 1000 total and
     * 250 available give total "4096000" and used "3072000".
     */
    private DiskInfo getDiskInfo() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();

        path = Environment.getExternalStorageDirectory();
        stat = new StatFs(path.getPath());
        long blockSize2 = stat.getBlockSize();
        long totalBlocks2 = stat.getBlockCount();
        long availableBlocks2 = stat.getAvailableBlocks();

        return new DiskInfo(Long.toString(blockSize * totalBlocks),
                Long.toString(blockSize * (totalBlocks - availableBlocks)),
                Long.toString(blockSize2 * totalBlocks2),
                Long.toString(blockSize2 * (totalBlocks2 - availableBlocks2)));
    }

    /**
     * Used by sendCrashReport with values recovered from the tombstone; its second statistics
     * argument is "2", where the immediate-path overload passes "0".
     */
    private String buildUrl(String appVersion, String pchv, String crpo, String crplg, String crplgv, boolean isJava) {
        NativeCrashStatistics statistics = new NativeCrashStatistics("5", "2", crpo, isJava ? "0" : "1", crplg, "", crplgv, pchv);
        return DeliverUtils.constructUrl(ctx, statistics, appVersion);
    }

    /**
     * Used on the immediate path, so every value comes from the current params and patch version.
     */
    private String buildUrl(String appVersion, boolean isJava) {
        NativeCrashStatistics statistics = new NativeCrashStatistics("5", "0", params.getCrpo(), isJava ? "0" : "1", params.getCrplg(), "", params.getCrplgv(), CrashReporter.getInstance().getPatchVersion());
        return DeliverUtils.constructUrl(ctx, statistics, appVersion);
    }

    /**
     * Stores one known tombstone section into the report. The first value for a JSON key wins, so
     * a later duplicate is ignored; any conversion error, such as a non-numeric INT value, is
     * printed and the key is left out.
     */
    private static void fillJson(JSONObject log, JSONObject hookData, String keyName, String value) {
        try {
            JsonInfo ji = keyMap.get(keyName);
            if (ji == null) {
                return;
            }

            // toAppData entries go into the nested AppData object; when that is null they are
            // dropped.
            JSONObject dstJson = ji.toAppData ? hookData : log;
            if (dstJson == null || dstJson.has(ji.key)) {
                return;
            }

            switch (ji.dataType) {
                case INT:
                    dstJson.put(ji.key, Integer.parseInt(value));
                    break;

                case STR:
                    dstJson.put(ji.key, value);
                    break;

                case STR_KB:
                    // Example: "2048 kB" splits to 2048 and becomes "2097152"; a value without the
                    // " kB" suffix is stored as it is.
                    if (value.endsWith(" kB")) {
                        value = Long.parseLong(value.split(" ")[0]) * 1024L + "";
                    }
                    dstJson.put(ji.key, value);
                    break;

                case STR_URL_ENC:
                    dstJson.put(ji.key, URLEncoder.encode(value));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the parsed tombstone map into the report. The AppData object is put in first and
     * filled afterwards through the same reference, so later additions show up inside log.
     */
    private JSONObject map2json(Map<String, String> map, boolean isJava) {
        JSONObject log = new JSONObject();
        JSONObject hookData = new JSONObject();
        try {
            // If inserting AppData fails, hookData becomes null and every section__, appdata__ and
            // toAppData entry is skipped.
            log.put("AppData", hookData);
        } catch (Exception e) {
            hookData = null;
        }

        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // Header names are trimmed before lookup; entries with an empty key or value are
            // skipped entirely.
            String key = entry.getKey().trim();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // For Java crashes the stack trace becomes CrashMsg instead of JavaBacktrace; for
            // native crashes the same header goes through fillJson as usual.
            if (isJava && key.equals("java stacktrace")) {
                try {
                    log.put("CrashMsg", entry.getValue());
                } catch (Exception e) {
                }
            } else if (key.startsWith("section__") && key.length() > 9) {
                if (hookData != null) {
                    try {
                        // Strips the 9-character prefix, so "section__TotalDisk" becomes top-level
                        // "TotalDisk"; the length check rejects a bare prefix with nothing after
                        // it.
                        log.put(key.substring(9), value.trim());
                    } catch (Exception e) {
                    }
                }
            } else if (key.startsWith("appdata__") && key.length() > 9) {
                if (hookData != null) {
                    try {
                        // The appdata__ prefix is also 9 characters, and its entries are placed
                        // inside AppData.
                        hookData.put(key.substring(9), value.trim());
                    } catch (Exception e) {
                    }
                }
            } else {
                // All other headers are handled through keyMap.
                fillJson(log, hookData, key, value);
            }
        }
        return log;
    }

    /**
     * Picks the first non-empty trimmed choice among the map value, p1 and p2, else "". p1 and p2
     * are trimmed without null checks, so callers must pass non-null strings. For example, a
     * missing crpo section with an empty params.getCrpo() yields "0".
     */
    private String getMapValue(Map<String, String> map, String key, String p1, String p2) {
        String value = null;
        if (map.containsKey(key)) {
            value = map.get(key);
            if (value != null) {
                value = value.trim();
            }
        }

        if (TextUtils.isEmpty(value)) {
            value = p1.trim();
        }

        if (TextUtils.isEmpty(value)) {
            value = p2.trim();
        }

        if (TextUtils.isEmpty(value)) {
            value = "";
        }

        return value;
    }

    /**
     * On a successful upload the tombstone is copied to the last-crash name for its kind, the
     * original is deleted and today's count is raised. On failure the file and count stay
     * unchanged, so a later sendCrashReport retries it.
     */
    private boolean sendAndBackupAndDelele(String url, String content, String logPath, boolean isJava) {
        boolean success = sendCrash(url, content);
        if (success) {
            if (!TextUtils.isEmpty(logPath)) {
                File logFile = new File(logPath);
                Utility.copyToFile(logFile, new File(logDir + "/" + (isJava ? LAST_JAVA_CRASH_NAME : LAST_NATIVE_CRASH_NAME)));
                logFile.delete();
            }
            if (isJava) {
                addJavaCrashCount();
            } else {
                addNativeCrashCount();
            }
        }
        return success;
    }

    /**
     * Later upload pass over every stored tombstone, run directly or from
     * sendCrashReportBackground. Each file is dropped, or parsed, enriched with callback data and
     * sent; a failure on one file is printed and the loop moves on.
     */
    public void sendCrashReport() {
        if (!inited) {
            return;
        }
        File[] fList = TombstoneManager.getAllTombstones();
        if (fList.length == 0) {
            return;
        }
        // Holds the modification time of the previous file, dropped or kept, for the 15 s
        // near-duplicate check.
        long lastLogFileTime = 0;
        long now = new Date().getTime();
        // Counts are read once before the loop; the cap check below compares against these values.
        int javaCrashCount = getJavaCrashCount();
        int nativeCrashCount = getNativeCrashCount();

        Log.d(TAG, "sending log: javaCrashCount = " + javaCrashCount + ", nativeCrashCount = " + nativeCrashCount);

        for (File f : fList) {
            try {
                boolean isJava = TombstoneManager.isJavaCrash(f);
                long lastModified = f.lastModified();
                // over-limit, near-duplicate and older than two days tombstones are dropped
                if ((isJava && javaCrashCount >= maxCount) || (!isJava && nativeCrashCount >= maxCount)) {
                    // Deleting files over the cap also updates lastLogFileTime, so the next file
                    // is still compared with this one.
                    lastLogFileTime = lastModified;
                    f.delete();
                    continue;
                }

                // Files written within 15 s of the previous one are treated as the same crash.
                // With files at t, t+5 s and t+30 s, the second is deleted and the third is sent.
                if (Math.abs(lastModified - lastLogFileTime) < 15000) {
                    lastLogFileTime = lastModified;
                    f.delete();
                    continue;
                }
                // 172800000 ms is 48 hours; older tombstones are deleted unsent.
                if (Math.abs(now - lastModified) > 172800000) {
                    lastLogFileTime = lastModified;
                    f.delete();
                    continue;
                }
                lastLogFileTime = lastModified;

                // The appended url__, section__ and appdata__ sections come back as keys of this
                // map, alongside xCrash's own sections.
                Map<String, String> map = TombstoneParser.parse(f);
                JSONObject json = map2json(map, isJava);
                JSONObject hookData = null;
                try {
                    // AppData is read back so the callback's extra data can be merged into the
                    // same nested object.
                    hookData = json.getJSONObject("AppData");
                } catch (Exception e) {
                }

                // The crashed process's name from the tombstone is what gets passed to getAppData,
                // not this process's name.
                String pname = map.get("pname");
                if (pname == null) {
                    pname = "";
                }
                if (callback != null && hookData != null) {
                    JSONObject hookDataNoCache = null;
                    try {

                        // Second argument is false here, unlike the true passed in crashCallback;
                        // exceptions are printed and the merge is skipped.
                        hookDataNoCache = callback.getAppData(pname, false, isJava ? 3 : 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Values already taken from the tombstone win over the callback's fresh data.
                    if (hookDataNoCache != null) {
                        try {
                            Iterator<?> keys = hookDataNoCache.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                if (!hookData.has(key)) {
                                    hookData.put(key, hookDataNoCache.getString(key));
                                }

                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Values written by crashCallback take priority; current params fill in when the
                // tombstone lacks them, with crpo falling back to "0".
                String appVersion = getMapValue(map, "App version", params.getV(), "");
                String pchv = getMapValue(map, keyPchv, CrashReporter.getInstance().getPatchVersion(), "");
                String crpo = getMapValue(map, keyCrpo, params.getCrpo(), "0");
                String crplg = getMapValue(map, keyCrplg, "", "");
                String crplgv = getMapValue(map, keyCrplgv, "", "");
                String url = buildUrl(appVersion, pchv, crpo, crplg, crplgv, isJava);
                // The return value is not checked; an unsent file stays on disk for the next pass.
                sendAndBackupAndDelele(url, json.toString(), f.getAbsolutePath(), isJava);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the loop, so it executes whenever at least one tombstone was found.
        clearOldVersionFiles();
    }

    /**
     * Starts a new thread per call, but only when init has run and Wi-Fi or Ethernet is on;
     * synchronized only covers the check and thread start, not the upload.
     */
    public synchronized void sendCrashReportBackground() {
        if (inited && NetworkUtil.isWifiOrEthernetOn(ctx)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendCrashReport();
                }
            }, "CrashReporter Thread").start();
        }
    }
}
