/*
 * Picks, loads and reports the native player core for the whole process through one lazily created
 * singleton. The setup order is as follows. `init` builds the version manager and runs
 * `initKernelConfig`, which writes the kernel type and library path list into the shared
 * `PlayerCoreRuntimeStatus`. `loadLib` then loads those libraries or falls back to type "4".
 * `applyPlayCore` broadcasts the resulting type. Server kernel updates that arrive before `init`
 * are parked in `mPendingTask` and posted once `init` finishes. A player counter, a separate
 * reentrant lock and `DownloadFinishCallback` coordinate running players, external loading and
 * finished downloads.
 */
package org.velreren.android.coreplayer.pridavia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.update.DLDownloadManager;
import org.velreren.android.coreplayer.pridavia.update.LibraryItem;
import org.velreren.android.coreplayer.pridavia.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.pridavia.update.LibraryVector;
import org.velreren.android.coreplayer.pridavia.update.LibsVerManager;
import org.velreren.android.coreplayer.pridavia.update.Tools;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * PlayCore controller
 *
 */
public class DLController {

    public static final String TAG = "DLController";

    /**
     * Key under which `savePlayKernelAndHCDNSoVersion` stores the kernel and SDK version string,
     * or null when no native core answers.
     */
    public static final String KERNEL_AND_HCDNVERSION = "com.velreren.video.KERNEL_AND_HCDNVERSION";
    public static final String MOBILE_NETWORK_DOWNLOAD_OPEN = "1";
    public static final String KEY_MOBILE_NETWORK_DOWNLOAD = "com.velreren.video.MOBILE_NETWORK_DOWNLOAD";
    /**
     * This and the next three keys are written by `setDownloadSoPath` into the "song_download"
     * preferences, each holding the path of one native library.
     */
    public static final String PATH_LIBHCDNCLIENTNET = "PATH_LIBHCDNCLIENTNET";
    public static final String PATH_LIBCURL = "PATH_LIBCURL";
    public static final String PATH_LIBHCDNDOWNLOADER = "PATH_LIBHCDNDOWNLOADER";
    public static final String PATH_CUPID = "PATH_CUPID";

    /**
     * Created in `init`, so it is null before then; `checkAndUpdateLibs`, `removeDownloadCallback`
     * and `initKernelConfig` dereference it directly, while `tryToDownloadDLUpdate` checks for
     * null first.
     */
    private LibsVerManager mDLLibVersionManager;

    /**
     * Incremented by `onEnterPlayer` and decremented by `onQuitPlayer`; any value above zero makes
     * `applyPlayCore` leave the current core untouched.
     */
    private final AtomicInteger mNativePlayerCount = new AtomicInteger();
    private final PlayerCoreRuntimeStatus mPlayerCoreRuntimeStatus = new PlayerCoreRuntimeStatus();
    private final CodecRuntimeStatus mCodecRuntimeStatus = new CodecRuntimeStatus();

    private Context mContext;
    /**
     * False while `loadLib` runs and true once it has returned; `applyPlayCore` acts only after at
     * least one full `loadLib`.
     */
    private volatile boolean mHasloadLibExecuted;
    private volatile boolean mHasDownloadFinished;
    /**
     * Set through `setReason` and shown only in `getPlayerCoreInfo` when the system core is
     * active, so it reads "null" if never set.
     */
    private String mLoadPridaViaFailReason;
    private static final String UPDATE_LIB_TASK_TAG = "update_dynamic_core_config";
    /**
     * Keyed by task tag, so a later update under the same tag replaces an earlier one that is
     * still waiting; `handlePendingTask` drains the map.
     */
    private final ConcurrentMap<String, Runnable> mPendingTask = new ConcurrentHashMap<>();
    /**
     * Guards the body of `init` in addition to the method's own monitor.
     */
    private final Object mInitLock = new Object();
    /**
     * Result of the last `initKernelConfig`; `loadLib` falls back to the system core when it is
     * false.
     */
    private boolean isInitKernelConfigSuccess = false;
    /**
     * Volatile so that `updateKernelInfoFromServer` on another thread sees the flag set inside
     * `init`.
     */
    private volatile boolean mHasInit = false;

    private DLController() {
    }

    /**
     * The nested holder class is initialized by the JVM on first access, giving one thread-safe
     * instance without explicit locking.
     */
    public static DLController getInstance() {
        return Holder.CONTROLLER;
    }

    private static class Holder {
        /**
         * Only the application context is stored on the singleton, because `init` calls
         * `getApplicationContext` before keeping it.
         */
        @SuppressLint("StaticFieldLeak")
        private static final DLController CONTROLLER = new DLController();
    }

    /**
     * Posts every parked task to the job manager, passing 500 and the map key as the tag, then
     * removes the entry. The map's iterator tolerates concurrent puts, so a task added during the
     * loop may be posted now or left for the next call.
     */
    private void handlePendingTask() {
        final Iterator<Map.Entry<String, Runnable>> entryIterator = mPendingTask.entrySet().iterator();
        while (entryIterator.hasNext()) {
            final Map.Entry<String, Runnable> entry = entryIterator.next();
            JobManagerUtils.postPriority(entry.getValue(), 500, entry.getKey());
            entryIterator.remove();
        }
    }

    /**
     * 判断是否初始化了，如果没有这返回为 false，会放到队列里 delay 执行
     */
    private boolean hasInit() {
        return mHasInit;
    }

    /**
     * Persists through `ConsistencyDataUtils`; the stored value is null unless the kernel type is
     * "1" or "5" and both native version calls succeed.
     */
    private void savePlayKernelAndHCDNSoVersion() {
        ConsistencyDataUtils.setValue(mContext, KERNEL_AND_HCDNVERSION, getPlayKernelAndHCDNSoVersion());
    }

    /**
     * Acts only after `loadLib` has run, no player is open, the cupid library has loaded and a
     * kernel type is set. A native type with codec type 1 is turned into "4". For example, type
     * "5" with codec 1 broadcasts "4" and returns true. Type "1" with codec 3 broadcasts "1" and
     * returns false. Every path saves the version string.
     */
    public boolean applyPlayCore() {
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "applyPlayCore start");
        if (mHasloadLibExecuted && !isPlayerRunning()
                && mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess
                && mPlayerCoreRuntimeStatus.mCurrentKernelType != null) {
            // Kernel types "1" and "5" are the two that `loadLib` loads natively; combined with
            // codec type 1 they are replaced by "4".
            if (("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType) ||
                    "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType))
                    && mPlayerCoreRuntimeStatus.mCodecType == 1) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "applyPlayCore", "coreType=SYSTEM_CORE");
                mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
                sendCoreChangeBroadcast(mContext);
                savePlayKernelAndHCDNSoVersion();
                return true;
            }
            DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "applyPlayCore", "mCurrentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
            // Broadcasts the unchanged type, then falls through to save the version and return
            // false.
            sendCoreChangeBroadcast(mContext);
        }
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "applyPlayCore", "Ignore;also use coreType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "applyPlayCore end");
        savePlayKernelAndHCDNSoVersion();
        return false;
    }

    /**
     * With `onlyUseSimpleCore` set, the download callback is failed at once and the version
     * manager is never asked.
     */
    public void checkAndUpdateLibs(final IPlayerRequestCallBack callback, final DLDownloadManager.IPlayCoreDownloadCallback downloadCallback,
                                   boolean onlyWifi) {
        if (onlyUseSimpleCore) {
            if (downloadCallback != null) {
                downloadCallback.downloadCoreFailure();
            }
            DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "onlyUseSimpleCore = true");
            return;
        }
        mDLLibVersionManager.checkAndUpdateLibs(mContext, callback, downloadCallback, onlyWifi);
    }

    /**
     * The three checks compare string literals against the current kernel type, so a null type
     * matches none of them.
     */
    public boolean checkIsPridaVia() {
        return "1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsSimplifiedPridaVia() {
        return "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsSystemCore() {
        return "4".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * initKernelConfig 需要在子线程 load so 之前被调用,即 loadLib 之前
     */
    @WorkerThread
    void initKernelConfig(@NonNull Context context, boolean onlyUseApkLibs) {
        // Resolves the kernel id and the full library list. A valid vector maps each zip id to its
        // jar and so paths. An empty map falls back to id "5". The kernel's native library names
        // are then added, optionally checked against the APK. Example: zips A and B with two paths
        // each plus three native names leave seven entries in `mCurrentLoadLib`. If the APK check
        // fails, only the three names remain and the config is marked failed.
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "initKernelConfig start");
        // `LinkedHashMap` keeps insertion order, so `mCurrentLoadLib` lists zip paths first and
        // native names last, which decides the first match in `getLibPathBySoName`.
        final Map<String, String[]> podToLibPathMap = new LinkedHashMap<>(8);
        boolean configSuccess = true;

        final Pair<String, LibraryVector> currentKernelConfigIdAndVector = mDLLibVersionManager.tryToSwitchLib(context);
        String lastKernelId = currentKernelConfigIdAndVector.first;
        final LibraryVector targetVector = currentKernelConfigIdAndVector.second;
        final List<Object> libraryObjects = new ArrayList<>(8);
        if (targetVector != null && targetVector.isValidate()) {
            // 获取 Vector 配置中 "动态库" 模块的信息
            final List<LibsVerManager.LibraryObjectHolder> libraryObjectHolderList = mDLLibVersionManager.getLibraryHolderFromVector(targetVector);
            for (LibsVerManager.LibraryObjectHolder objectHolder : libraryObjectHolderList) {
                final String zipPath = Tools.zipPath2ZipDir(objectHolder.mZipPath);
                final String[] libJarAndSoArray = LibraryPersistenceOperator.getLibsArrayFullPathByZipId(objectHolder.mLib.zipId, zipPath);
                podToLibPathMap.put(objectHolder.mLib.zipId, libJarAndSoArray);
                libraryObjects.add(objectHolder.mLib);
            }
        }

        // The "_KERNEL_ID" entry only makes the map non-empty for the native name lookup below; it
        // is removed before the load list is built.
        if (StringUtils.isEmptyMap(podToLibPathMap)) {
            lastKernelId = "5";
            podToLibPathMap.put("_KERNEL_ID", new String[]{"5"});
        }

        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "当前DL库验证通过的部分lastKernelId: ", lastKernelId, ",", " ", libraryObjects);
        //1. 设置kernel type；
        mPlayerCoreRuntimeStatus.mCurrentKernelType = lastKernelId;
        //2. 获取当前内核需要加载的 native 库；
        final String[] needLoadNativeLibsNameArray = LibraryPersistenceOperator.getNeedLoadNativeLibsNameListByKernelId(lastKernelId, podToLibPathMap);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "当前DL库的缺少的部分: ", Arrays.toString(needLoadNativeLibsNameArray));
        // An empty native list is a failure only for id "5"; any other id keeps `configSuccess`
        // true.
        if (StringUtils.isEmptyArray(needLoadNativeLibsNameArray)) {
            if (TextUtils.equals(lastKernelId, "5")) {
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "系统内核，且拿不到配置信息！");
                configSuccess = false;
            }
        } else {
            //3. 验证这些库是否在 apk 中
            if (onlyUseApkLibs) {
                final boolean checkExistNativeLibsOfAPK = Tools.checkExistNativeLibsOfAPK(context, needLoadNativeLibsNameArray);
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "Tools.checkExistNativeLibsOfAPK:", checkExistNativeLibsOfAPK);
                if (!checkExistNativeLibsOfAPK) {
                    // Clearing drops every zip path, but the native names are still added just
                    // below, so the load list is not empty.
                    podToLibPathMap.clear();
                    DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "部分库在APK中，但是验证不通过：", Arrays.toString(needLoadNativeLibsNameArray));
                    configSuccess = false;
                }
            }
            podToLibPathMap.put("_NATIVE_LIBS", needLoadNativeLibsNameArray);
        }

        //4. 更新各个库的路径；
        podToLibPathMap.remove("_KERNEL_ID");
        // The list is rebuilt from scratch on each call, so entries from an earlier kernel config
        // do not survive.
        mPlayerCoreRuntimeStatus.mCurrentLoadLib.clear();
        for (String[] array : podToLibPathMap.values()) {
            Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib, array);
        }

        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "完成所有需要库的检查，并检查通过",
                "，更新kernel type和各个库的path,lastKernelId: ", lastKernelId, " mCurrentLoadLib: ", mPlayerCoreRuntimeStatus.mCurrentLoadLib);
        // Written last, after the kernel type and load list, because `loadLib` reads this flag
        // together with them.
        isInitKernelConfigSuccess = configSuccess;

        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "initKernelConfig end");
    }

    @NonNull
    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return mCodecRuntimeStatus;
    }

    /**
     * An empty name returns the status JSON as text, or null. Otherwise the first loaded path that
     * contains the name as a substring wins. For example, "libCube.so" matches "/d/a/libCube.so"
     * before any later entry.
     */
    public String getLibPathBySoName(String soName) {
        if (TextUtils.isEmpty(soName)) {
            if (mPlayerCoreRuntimeStatus.statusJson != null) {
                return mPlayerCoreRuntimeStatus.statusJson.toString();
            }
            return null;
        }
        for (String path : mPlayerCoreRuntimeStatus.mCurrentLoadLib) {
            if (!TextUtils.isEmpty(path) && path.contains(soName)) {
                return path;
            }
        }
        return null;
    }

    public LibsVerManager getLibVerManager() {
        return mDLLibVersionManager;
    }

    /**
     * Returns an empty string when the core is not "1" or "5", or when the native call fails to
     * link.
     */
    public String getLog() {
        String log = "";
        if (checkIsPridaVia() || checkIsSimplifiedPridaVia()) {
            try {
                log = PumaPlayer.GetMctoPlayerLog();
            } catch (UnsatisfiedLinkError e) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "getLog", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "getLog", e.getMessage());
            }
        }
        return log;
    }

    public @NonNull
    PlayerCoreRuntimeStatus getPlayCoreStatus() {
        return mPlayerCoreRuntimeStatus;
    }

    /**
     * Joins the player version and the Cupid SDK version with one space; returns null for other
     * kernel types or on linkage errors.
     */
    public String getPlayKernelAndHCDNSoVersion() {
        if (checkIsPridaVia() || checkIsSimplifiedPridaVia()) {
            try {
                return PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion();
            } catch (UnsatisfiedLinkError e) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "getPlayKernelAndHCDNSoVersion", e.getMessage());
            } catch (NoSuchFieldError | NoSuchMethodError e) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "getPlayKernelAndHCDNSoVersion", e.getMessage());
            }
        }
        return null;
    }

    public String getPlayerCoreInfo() {
        // For system core the fail reason is appended, for example "core:4,reason:null" when
        // setReason was never called. Any other type, null included, reads the version from
        // PumaPlayer; linkage errors are logged and the kernel part is then left out.
        String coreInfo = "core:" + mPlayerCoreRuntimeStatus.mCurrentKernelType;
        if (checkIsSystemCore()) {
            coreInfo += (",reason:" + mLoadPridaViaFailReason);
        } else {
            try {
                coreInfo += (",kernel:" + PumaPlayer.GetMctoPlayerVersion());
            } catch (UnsatisfiedLinkError | NoSuchFieldError | NoSuchMethodError e) {
                DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "getPlayerCoreInfo", e.getMessage());
            }
        }
        return coreInfo;
    }

    /**
     * Differs from `getLibPathBySoName` on an empty name: this returns "" instead of the status
     * JSON.
     */
    public String getSoPathFromPridaViaJson(String soname) {
        if (TextUtils.isEmpty(soname)) {
            return "";
        }
        return getLibPathBySoName(soname);
    }

    /**
     * 获取支持的码率字符串
     */
    public String getSupportedRates() {
        return mCodecRuntimeStatus.mDownloadRate;
    }

    public boolean hasDownloadFinish() {
        return mHasDownloadFinished;
    }

    public boolean hasloadLibExecuted() {
        return mHasloadLibExecuted;
    }

    /**
     * 需要在子线程使用
     */
    @WorkerThread
    public synchronized void init(@NonNull Context context, boolean force) {
        // The first call, or any call with `force`, stores the application context and creates a
        // new version manager. Every call then reruns `initKernelConfig` with the APK check
        // enabled. Parked tasks are posted only after the init lock is released, so they see
        // `mHasInit` already true.
        synchronized (mInitLock) {
            if (!hasInit() || force) {
                mContext = context.getApplicationContext();
                mDLLibVersionManager = new LibsVerManager(mContext, force);
                mHasInit = true;
            }
            // 每次调用都重新检查内核配置
            initKernelConfig(context, true);
        }
        handlePendingTask();
    }

    public boolean isCodecSupportZoomAI() {
        // Codec types 5 and 0 qualify here; 5 also counts as hardware below, while 1 is neither.
        return mPlayerCoreRuntimeStatus.mCodecType == 5 || mPlayerCoreRuntimeStatus.mCodecType == 0;
    }

    public boolean isHardwareCodec() {
        return isHardwareCodec(mPlayerCoreRuntimeStatus.mCodecType);
    }

    public boolean isHardwareCodec(int codecType) {
        // Codec types 3, 4 and 5 count as hardware; any other value, including 0 and 1, does not.
        return codecType == 4 || codecType == 3 || codecType == 5;
    }

    public boolean isLivepartLoadSoSuccess() {
        return mPlayerCoreRuntimeStatus.livepartLoadSoSuccess;
    }

    public boolean isPlayerRunning() {
        return mNativePlayerCount.get() > 0;
    }

    /**
     * Determine whether H265 is supported.
     *
     * @return the stored flag, -1 if it has not been set
     */
    public int isSupportH265(Context context) {
        // Reads the int stored under "spt_h265", which is -1 when nothing has been stored.
        return SharedPreferencesFactory.get(context, "spt_h265", -1);
    }

    public boolean isSupportHardwareCodec() {
        // The system core always yields false, whatever the native hardware flag says.
        return !checkIsSystemCore() && mPlayerCoreRuntimeStatus.isSupportHWDecodeUseNative;
    }

    /**
     * 需要在 initKernelConfig 完成之后调用
     */
    public void loadLib() {
        // Precondition: `initKernelConfig` has completed. A failed config or empty load list
        // switches to type "4". Types "1" and "5" are loaded through `PridaViaLibLoader`, and any
        // other type loads nothing. The executed flag is set back to true on every path.
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "loadLib start");
        mHasloadLibExecuted = false;
        if (!isInitKernelConfigSuccess || StringUtils.isEmptyArray(mPlayerCoreRuntimeStatus.mCurrentLoadLib)) {
            DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "loadLib fail use system_core");
            switchToSystemCore();
        } else {
            DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "loadLib begin");
            if ("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType) ||
                    "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)) {
                PridaViaLibLoader.loadPridaViaSo(mContext, mPlayerCoreRuntimeStatus, null);
            }
        }
        mHasloadLibExecuted = true;
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "loadLib end");
    }

    public void lockInit() {
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " lockInit ");
        // Blocks until acquired; being reentrant, each `lockInit` on a thread needs its own
        // `unLockInit` from that same thread.
        mLoadlibReentrantLock.lock();
    }

    public void onEnterPlayer() {
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "onEnterPlayer");
        mNativePlayerCount.getAndIncrement();
    }

    public void onQuitPlayer() {
        DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "onQuitPlayer");
        // Not bounded at zero; the count stays accurate only when each quit follows an enter.
        mNativePlayerCount.getAndDecrement();
    }

    public void removeDownloadCallback(@NonNull DLDownloadManager.IPlayCoreDownloadCallback callback) {
        // Requires `init` first, since the version manager is dereferenced without a check.
        mDLLibVersionManager.removeDownloadCallback(callback);
    }

    /**
     * When true, server kernel updates are ignored and library checks report failure immediately.
     */
    private boolean onlyUseSimpleCore;

    public void setOnlyUseSimpleCore(boolean onlyUseSimpleCore) {
        this.onlyUseSimpleCore = onlyUseSimpleCore;
    }

    public void setReason(String reason) {
        mLoadPridaViaFailReason = reason;
    }

    public void switchToSystemCore() {
        // Clearing the cupid flag also makes later `applyPlayCore` calls skip the broadcast until
        // that flag is set again.
        mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
        mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess = false;
    }

    public boolean tryLockInit(long timeout, TimeUnit unit) throws InterruptedException {
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(timeout));
        // Returns false when the timeout passes or the lock is held elsewhere; only a true result
        // may be followed by `unLockInit`.
        final boolean lockAcquired = mLoadlibReentrantLock.tryLock(timeout, unit);
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(timeout), " lockAcquired = ", lockAcquired);
        return lockAcquired;
    }

    public void tryToDownloadDLUpdate(boolean download) {
        // Does nothing before `init`, when the version manager does not yet exist.
        if (mDLLibVersionManager != null) {
            mDLLibVersionManager.tryToDownloadDLUpdate(mContext,
                    new DownloadFinishCallback(mContext), download);
        }
    }

    public void unLockInit() {
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, " unLockInit ");
        mLoadlibReentrantLock.unlock();
    }

    public void updateKernelInfoFromServer(final JSONObject kernelJson,
                                           final boolean limitFlowCore, final boolean onlyWifi) {
        if (onlyUseSimpleCore) {
            DebugLog.d("PLAY_SDK_LOADLIB", "DLController", "onlyUseSimpleCore = true");
            return;
        }
        // `limitFlowCore` is passed on as the `forceUpdate` flag of the private overload.
        updateKernelInfoFromServer(
                new PlayerCoreConfigFromServer(kernelJson), limitFlowCore, onlyWifi);
    }

    /**
     * Null or invalid configs are logged and dropped. A valid one becomes a task that runs at once
     * on the calling thread after init. Before init it is parked under one fixed tag, so only the
     * newest update waits for `handlePendingTask`.
     */
    private void updateKernelInfoFromServer(final PlayerCoreConfigFromServer config,
                                            final boolean forceUpdate, final boolean onlyWifi) {
        if (config == null) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "updateKernelInfoFromServer with invalidate config is null");
            return;
        }
        if (!config.isValidate()) {
            DebugLog.d("PLAY_SDK_LOADLIB", TAG,
                    "updateKernelInfoFromServer with invalidate params[kernel_id: ",
                    config.mKernelIdFromServer, ", ", "libSoList: ",
                    config.mLibSoListFromServer, "]");
            return;
        }
        final Runnable updateKernelTask = new Runnable() {
            @Override
            public void run() {
                mDLLibVersionManager.replaceUpdatableKernelConfig(mContext,
                        config.mKernelIdFromServer, config.mLibSoListFromServer,
                        forceUpdate, new DownloadFinishCallback(mContext),
                        onlyWifi, config.timeStamp);
            }
        };
        if (hasInit()) {
            updateKernelTask.run();
        } else {
            mPendingTask.put(UPDATE_LIB_TASK_TAG, updateKernelTask);
        }
    }

    /* Stores the big core so paths in shared preferences. */
    public void setDownloadSoPath() {
        // Runs only when a "1" or "5" kernel is active and the cupid library has loaded. Each
        // stored path may be null when no loaded path contains that library name.
        boolean isLoadPridaViaSuc = (getInstance().checkIsSimplifiedPridaVia() || getInstance().checkIsPridaVia())
                && getInstance().getPlayCoreStatus().mLoadCupidLibSuccess;
        DebugLog.d("PLAY_SDK_LOADLIB", TAG, "setDownloadSoPath() = ", isLoadPridaViaSuc);
        if (isLoadPridaViaSuc) {
            String libHCDNClientNetPath = getInstance()
                    .getSoPathFromPridaViaJson("libHCDNClientNet.so");
            String curlPath = getInstance().getSoPathFromPridaViaJson("libmctocurl.so");
            String libCube = getInstance().getSoPathFromPridaViaJson("libCube.so");
            String libcupid = getInstance().getSoPathFromPridaViaJson("libcupid.so");

            SharedPreferencesFactory.set(mContext, PATH_LIBHCDNCLIENTNET, libHCDNClientNetPath,
                    "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_LIBCURL, curlPath,
                    "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_LIBHCDNDOWNLOADER, libCube,
                    "song_download", true);
            SharedPreferencesFactory.set(mContext, PATH_CUPID, libcupid,
                    "song_download", true);

            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "HCDNClient = ", libHCDNClientNetPath);
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "curl = ", curlPath);
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "libCube = ", libCube);
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "libcupid = ", libcupid);
        }
    }

    public void sendCoreChangeBroadcast(@NonNull Context context) {
        // Receivers get the kernel type in the "mCurrentPlayCore" extra, which may be "4" after
        // `applyPlayCore` has switched it.
        Intent intent = new Intent();
        intent.putExtra("mCurrentPlayCore", mPlayerCoreRuntimeStatus.mCurrentKernelType);
        intent.setAction("qy.player.core.type");
        context.sendBroadcast(intent);
    }

    public void setDownloadFinish(boolean downloadFinished) {
        mHasDownloadFinished = downloadFinished;
    }

    /**
     * Used only by the lock, try-lock and unlock methods; it is independent of `mInitLock` and of
     * the monitor used by `init`.
     */
    private final ReentrantLock mLoadlibReentrantLock = new ReentrantLock();

    /**
     * Only success does any work; failure, partial success and progress are ignored. It keeps the
     * application context, which stays null when built with a null context.
     */
    private static class DownloadFinishCallback implements DLDownloadManager.IPlayCoreDownloadCallback {
        Context applicationContext;

        DownloadFinishCallback(Context context) {
            if (context != null) {
                applicationContext = context.getApplicationContext();
            }
        }

        @Override
        public void downloadCoreFailure() {
        }

        @Override
        public void downloadCoreSuccess() {
            // The kernel check runs inside the serial "LoadPridaViaLib" job, so the type at run
            // time decides whether the extra libraries are loaded.
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    if (DLController.getInstance().checkIsSimplifiedPridaVia()) {
                        PridaViaModuleManager.getInstance().loadExtraSo(applicationContext);
                    }
                }
            }, "LoadPridaViaLib");
        }

        @Override
        public void onPartCoreDownloadSuccess(LibraryItem libraryItem) {
        }

        @Override
        public void onDownloadProgressChange(float progress) {
        }
    }

}
